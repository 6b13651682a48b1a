/*
 * Groups package-private integer limits for word length, corpus and stop-word counts, and message
 * count and age.
 */
package galrovik;

final class DefineConstants {
	
		public static final int MIN_WORD_SIZE = 3; 
		public static final int MAX_CORPUS_WORDS = 10000; 
		
		public static final int MAX_STOP_WORDS = 400; 
		
		public static final int MAX_MESSAGES_PER_USER = 100;
		
		public static final int MSG_MAX_DAYS_OLD = 7;
		
}
