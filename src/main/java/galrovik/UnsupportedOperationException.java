/*
 * Member-less unchecked exception; inside this package it shadows java.lang's class of the same
 * name.
 */
package galrovik;

@SuppressWarnings("serial")
class UnsupportedOperationException extends RuntimeException {}
