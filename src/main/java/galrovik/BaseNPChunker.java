/*
 * Splits one POS-tagged sentence into short noun and verb phrases. Start reloads the rule file and
 * the tag dictionary on every call and gives each word a starting chunk tag. chunkSentence then
 * rewrites those tags rule by rule. Start gathers runs of in-chunk content words into phrases and
 * splits any phrase that holds a conjunction.
 */
package galrovik;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BaseNPChunker {
	
	private Vector rules = new Vector();
	
	String g_sRulesFile;
	String g_sPosTagDictFile;
	
	public BaseNPChunker (String sRulesFile, String sPosTagDictFile){
		g_sRulesFile=sRulesFile;
		g_sPosTagDictFile=sPosTagDictFile;
	}
	
	/**
	 * True for Penn Treebank noun tags, JJ, CC and verb tags; only words with these tags are
	 * copied into a phrase.
	 */
	private boolean IsNPOrVPTag(String sTag)
	{
		if (sTag.equals("NN") || sTag.equals("NNP") || sTag.equals("NNPS") || sTag.equals("NNS") ||
				sTag.equals("JJ") || sTag.equals("CC"))
		{
			return true;
		}
		else
		if (sTag.equals("VB") || sTag.equals("VBD") || sTag.equals("VBG") || sTag.equals("VBN") ||
				sTag.equals("VBP") || sTag.equals("VBZ"))
		{			
			return true;			
		}
		
		return false;
	}
	
	/**
	 * Splits at the first CC: words before it go to sPhrase1[0], words after it to sPhrase2[0].
	 * For tags exactly "NN CC NNS NN " the last word is also added to the first part, so "salt and
	 * pepper shakers" gives "salt shakers" and "pepper shakers".
	 */
	private void SplitPhrase(String sPhrase,String sTags,String [] sPhrase1,String [] sPhrase2)
	{
		String [] lstPhrase = new String[100];
		String [] lstTags = new String[100];
		
		int nCCPos=0;
		boolean bException=false;
		
		sPhrase1[0]="";
		sPhrase2[0]="";		
		
		if (sTags.equals("NN CC NNS NN "))
		{
			bException=true;
		}
		
	    StringTokenizer tok=new StringTokenizer(sPhrase," ");
	    lstPhrase = tok.toArray();
	    
	    tok=new StringTokenizer(sTags," ");
	    lstTags = tok.toArray();
	    	    
	    for (int i=0;i<lstTags.length;i++)
	    {
	    	if (lstTags[i].equals("CC"))
	    	{
	    		nCCPos=i;
	    		break;
	    	}
	    }
	    
	    for (int i=0;i<nCCPos;i++)
	    {
	    	sPhrase1[0]=sPhrase1[0]+lstPhrase[i];
	    	if (i<nCCPos-1)
	    	{
	    		sPhrase1[0]=sPhrase1[0]+" ";
	    	}
	    }
	    
	    for (int i=nCCPos+1;i<lstTags.length;i++)
	    {
	    	sPhrase2[0]=sPhrase2[0]+lstPhrase[i];
	    	if (i<lstTags.length-1)
	    	{
	    		sPhrase2[0]=sPhrase2[0]+" ";
	    	}
	    }	    
	    
	    if (bException)
	    {
	    	sPhrase1[0]=sPhrase1[0]+" ";
	    	sPhrase1[0]=sPhrase1[0]+lstPhrase[3];
	    }
	}
	
	/**
	 * Phrases is cleared, filled in sentence order and ended with an empty string. Returns false
	 * if either file cannot be opened or a step throws, such as a token with no slash or a
	 * dictionary line with one field.
	 */
	public boolean Start(String sPOSTagSentence,Vector Phrases) throws Exception
	{
		try
		{
			Phrases.clear();

			if (!ChunkerLoadRules(g_sRulesFile))
			{
				return false;
			}
	
			MyFileIO mio=new MyFileIO();
			if (!mio.MyBufferedReader(g_sPosTagDictFile))
			{
				return false;
			}
				
			Hashtable chunkTags=new Hashtable();
	
			while (true)
			{
				String line = mio.GetLine();
				if (line==null)
				{
					mio.Close();
					break;
				}
				
				if (line.trim().equals(""))
				{
					continue;
				}
		        StringTokenizer tok=new StringTokenizer(line," ");
		        String [] tags = tok.toArray();
		        // A dictionary line maps a POS tag (first field) to its starting chunk tag (second
		        // field).
		        chunkTags.put(tags[0],tags[1]);
			}
	
			String line1=sPOSTagSentence;			
	        StringTokenizer tok=new StringTokenizer(line1," ");
	        String [] tokens = tok.toArray();
	        Vector wl=new Vector();
	        Vector tl=new Vector();
	        Vector pl=new Vector();
	
	        for (int i=0;i<tokens.length;i++)
	        {
	        	StringTokenizer tok2=new StringTokenizer(tokens[i],"/");
	        	String [] data = tok2.toArray();
	
	        	wl.addElement( data[0]);
	        	pl.addElement(data[1]);
	            String ct=(String)chunkTags.get(data[1]);
	            // Tags not in the dictionary start as I, inside a chunk.
	            if (ct == null) ct = "I";
	            tl.addElement(ct);
	        }
	
	        tl=chunkSentence(wl, tl, pl);
	        String ct="";
	        String ctPrevious="";
	        String sPhrase="";
	        String sTags="";
	        int nWordCnt=0;
	        
	        for (int i=0;i<wl.size();i++)	            
			{
                System.out.print(wl.elementAt(i)+" "+pl.elementAt(i)+" "+
                	tl.elementAt(i)+" ");
	        }

	        // improve chunking for some POS tags
	        for (int i=0;i<wl.size()-1;i++)	            
			{
	        	// A VBG outside any chunk and just before a comma is pulled into a chunk so that
	        	// it can join a phrase.
	        	if (pl.elementAt(i).equals("VBG") && tl.elementAt(i).equals("O") &&
	        			pl.elementAt(i+1).equals(",") && tl.elementAt(i+1).equals("O"))
	        	{
	        		tl.setElementAt("I", i);
	        	}
		    }
	        	        
	        for (int i=0;i<=wl.size();i++)	// one step past the end, to add the last phrase
			{
                // The extra step uses O so that the last open phrase is flushed; pl is not read
                // then, because O never takes the adding branch.
                ct=i<wl.size() ? (String)tl.elementAt(i) : "O";
                
                if (i>0)
                {
                	ctPrevious=(String)tl.elementAt(i-1);
                }
                
                if (ct.equals("I") || (ct.equals("B") && ctPrevious.equals("I")))
                {
                	if (IsNPOrVPTag((String)pl.elementAt(i)))
                    {
                		sPhrase+=wl.elementAt(i)+" ";
                    	sTags+=pl.elementAt(i)+" ";
                    	nWordCnt++;
                    }
                }
                else
                {
                	if (sPhrase.length()>0)
                    {
                		if (sTags.contains("CC"))
                		{
                			String [] sPhrase1 = new String[1];
                			String [] sPhrase2 = new String[1];
                			SplitPhrase(sPhrase,sTags,sPhrase1,sPhrase2);
                			Phrases.addElement(sPhrase1[0].trim());
                			Phrases.addElement(sPhrase2[0].trim());
                		}
                		else
                		{
                			Phrases.addElement(sPhrase.trim());
                		}
                		sPhrase="";
                    	sTags="";
                    	nWordCnt=0;
                    }
                }  
	        }
	
	        System.out.println();
	        Phrases.addElement("");
	                
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}	
	
	/**
	 * Old rules are dropped only once the file opens. Each non-blank line becomes one Rule, in
	 * file order, and any parse error closes the file and returns false.
	 */
	private boolean ChunkerLoadRules(String sRuleFile) throws IOException {				
		
		
		MyFileIO mio=new MyFileIO();
		if (!mio.MyBufferedReader(sRuleFile))
		{
			return false;
		}
		
		rules.removeAllElements();
		try {
			while (true) {
				String rule = mio.GetLine();
				if (rule==null) {
					mio.Close();
					break;
				}
				if (rule.length() == 0)
					continue;
				if (rule.trim().equals("")) continue;
				rules.addElement(new Rule(rule));
			}
		} catch (Exception e) {
			mio.Close();
			System.out.println(e);
			return false;
		}
		return true;
	}
	
	
	
	/**
	 * Each rule matches against the tags left by the rule before it, not the tags it is writing,
	 * because its output goes to a new vector.
	 */
	public Vector chunkSentence(Vector words, Vector tags, Vector pos) {
		// The ZZZ/Z entry gives rules one element past the last word; it is removed from all three
		// vectors before returning.
		words.addElement("ZZZ");
		pos.addElement("ZZZ");
		tags.addElement("Z");
		for (Enumeration it = rules.elements(); it.hasMoreElements();) {
			Vector newTags = new Vector();
			Rule r = (Rule) it.nextElement();
			for (int i = 0; i < words.size(); i++) {
				if (r.match(i, words, tags, pos))
					newTags.addElement(r.getNewTag());
				else
					newTags.addElement(tags.elementAt(i));
			}
			tags = newTags;
		}
		words.removeElementAt(words.size()-1);
		pos.removeElementAt(pos.size()-1);
		tags.removeElementAt(tags.size()-1);
		return tags;
	}

}
