/*
 * Plain holder for one stored entry: the word and its dictionary type.
 */
package alnoria.common.code;

/** A word with the dictionary type it was looked up in, as HisHelper reads it. */
public class WordInfo {
    public String sWord;
    public int iDictType;
}
