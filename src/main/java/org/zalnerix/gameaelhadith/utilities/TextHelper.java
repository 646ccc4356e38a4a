/*
 * Holds static text helpers for Arabic search and HTML display of matches. cleanText strips markup
 * tags, and removeExtras reduces text to a single-spaced run of characters from a fixed kept set.
 * highlight scans the raw text, builds a normalized searchable copy with a position map back into
 * the original, finds every keyword, and inserts font tags at the mapped positions. insertString
 * does each insertion, and save wraps a fragment in a right-to-left UTF-8 HTML page and writes it
 * to a file. main runs highlight on a sample passage, saves and prints the result, then prints one
 * cleanText case.
 */
package org.zalnerix.gameaelhadith.utilities;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

public class TextHelper {
  /**
   * The non-greedy pattern removes each shortest "<...>" span, so "a<b>c</b>d" becomes "acd". A
   * lone '<' with no closing '>' is left in place. Because '.' does not match line breaks, a tag
   * split across lines is also left in place.
   */
  public static String cleanText(String text) {
    String result = text.replaceAll("\\<.*?\\>", "");
    return result;
  }

  /**
   * Each character is handled on its own. Characters in the first set, which includes the space,
   * are copied. Characters in the second set are dropped. Any other character becomes a space. The
   * text is then reduced to single spaces and trimmed, so a kept letter, a comma, a space and
   * another kept letter give the two letters separated by one space.
   */
  public static String removeExtras(String text, boolean fixAEnd) {
    String result = "";
    char c;
    for (int i = 0; i < text.length(); i++) {
      c = text.charAt(i);
      if ("\u0627\u0628\u062a\u062b\u062c\u062d\u062e\u062f\u0630\u0631\u0632\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u064a\u0626\u0624\u0621\u0622\u0623\u0625\u0629\u0649 ".indexOf(c) >= 0) {
        // With fixAEnd, every form in "اآأإ" is written as "ا", so spelling variants of that
        // letter compare equal in later searches.
        if ("اآأإ".indexOf(c) >= 0 && fixAEnd) {
          c = "ا".charAt(0);
        }
        result += c;
      } else if ("\u062f\u0651\u062f\u0651\u064e\u062f\u0651\u064f\u062f\u0651\u064c\u062f\u0651\u064b\u062f\u0651\u0650\u062f\u0651\u064d\u062f\u0652\u062f\u064e\u062f\u064b\u062f\u064f\u062f\u0650\u062f\u064d\u062f\u0670\u062f\u064c\u062f\u06d6\u062f\u06d7".indexOf(c) >= 0) {  // diacritics are dropped
      } else { // remove non Arabic
        result += " ";
      }
    }
    // A single replace pass can leave double spaces where three or more spaces were in a row, so
    // the loop repeats until none remain.
    while (result.indexOf("  ") >= 0) {
      result = result.replace("  ", " ");
    }
    return result.trim();
  }

  /**
   * Wraps the fragment in a fixed HTML head that sets right-to-left Arabic, UTF-8 and the page
   * styles, then writes the whole page to a fixed file path as UTF-8.
   */
  public static void save(String text) {
    String header = "";
    header += "<!DOCTYPE html>\r\n" +
        "<html dir=\"rtl\" lang=\"ar\">\r\n" +
        "<head>\r\n" +
        "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>\r\n" +
        "<style>body {font: 14pt Arial, sans-serif;} p {text-align: justify;} p {text-align: justify;} p.poetry {font: 14pt Arial, sans-serif; font-style: italic; font-weight: bold; text-align: center;} @media print { p.pagebreak {page-break-before: always;}} </style>\r\n" +
        "</head>\r\n" +
        "<body>\r\n";
    String closeText = "</body>\r\n</html>";
    text = header + text + closeText;
    // Any exception from opening or writing is caught and ignored, so the caller is not told
    // whether the file was written.
    try {
      Writer output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("C:/temp/test.html"), "UTF-8"));
      output.write(text);
      output.close();
    } catch (Exception e) {
    }
  }

  /**
   * index must lie between 0 and the string length inclusive, or substring throws
   * StringIndexOutOfBoundsException; for example, inserting "X" at 2 in "abcd" gives "abXcd".
   */
  public static String insertString(String originalString, String stringToBeInserted, int index) {
    // Create a new string
    String newString = originalString.substring(0, index) + stringToBeInserted + originalString.substring(index);

    // return the modified String
    return newString;
  }

  /**
   * Keywords are split on single spaces and matched against a normalized copy of the text. The
   * copy keeps the same kept set as removeExtras, always folds "اآأإ" to "ا", turns listed
   * punctuation and whitespace into spaces, and skips everything else. Tags are placed in the
   * original text, so its diacritics stay intact. When beginingAtSpace is true, only matches
   * treated as starting a word are tagged.
   */
  public static String highlight(String text, String keywords, boolean beginingAtSpace) {
    String[] words = keywords.split(" ");
    // The leading space enters the searchable copy, so a keyword at the very start of the text is
    // found at index 1 with a space before it and counts as starting a word.
    String result = " " + text;
    char c;
    ArrayList<Integer> oldIndex = new ArrayList<Integer>();
    String textToSearch = "";
    for (int i = 0; i < result.length(); i++) {
      c = result.charAt(i);
      if ("\u0627\u0628\u062a\u062b\u062c\u062d\u062e\u062f\u0630\u0631\u0632\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u064a\u0626\u0624\u0621\u0622\u0623\u0625\u0629\u0649 ".indexOf(c) >= 0) {
        // oldIndex.get(k) is the position in result of the k-th searchable character; skipped
        // characters get no entry, so a match's end maps to the next searchable character and any
        // skipped marks after its last letter fall inside the closing tag.
        oldIndex.add(i);
        if ("اآأإ".indexOf(c) >= 0) {
          c = "ا".charAt(0);
        }
        textToSearch += c;
      } else if ("\r\n <>[](){}*+-%&^|=/\\\"'$#@!~?,;:،.,’~".indexOf(c) >= 0) { // remove non Arabic
        oldIndex.add(i);
        textToSearch += " ";
      }
    }

    ArrayList<Integer> foundAt = new ArrayList<Integer>();
    ArrayList<String> tagName = new ArrayList<String>();
    int index;
    int e;
    char cb = 0, ca = 0;
    boolean addSpaceFirst;
    boolean addSpaceLast;
    for (int j = 0; j < words.length; j++) {
      String keyword = words[j];
      e = 0;
      // Searching resumes at index + 1, so overlapping occurrences are each found.
      while ((index = textToSearch.indexOf(keyword, e)) >= 0) {
        addSpaceFirst = false;
        // A match is plain at its start when it begins with a space or "ء", or when the preceding
        // character is one of " ادذرزوؤءة". Otherwise its tags are wrapped in zero-width joiners
        // so the letters on either side still render joined.
        if (index == 0) {
          addSpaceFirst = true;
        } else {
          cb = textToSearch.charAt(index);
          ca = textToSearch.charAt(index - 1);
          if (" ء".indexOf(cb) >= 0 || " ادذرزوؤءة".indexOf(ca) >= 0) {
            addSpaceFirst = true;
          }
        }

        addSpaceLast = false;
        // The end is plain when the match ends with one of " اادذرزوؤءة", or is followed by a
        // space, "ء" or the end of the text.
        int lastIndex = keyword.length() + index;
        cb = textToSearch.charAt(lastIndex - 1);
        // The end of the text counts as a space after the match.
        ca = lastIndex < textToSearch.length() ? textToSearch.charAt(lastIndex) : ' ';
        if (lastIndex == textToSearch.length() - 1 || " اادذرزوؤءة".indexOf(cb) >= 0 || " ء".indexOf(ca) >= 0) {
          addSpaceLast = true;
        }

        // e is advanced before the continue below, so a skipped match cannot stop the search from
        // moving forward.
        e = index + 1;
        if (beginingAtSpace && !addSpaceFirst) {
          continue;
        }
        // can not add tags to text now because will change index of tags.
        foundAt.add(oldIndex.get(index));
        tagName.add(addSpaceFirst ? "<font color=red>" : "&#x200d;<font color=red>&#x200d;");
        // position where "</font>" goes: the next searchable character, or the end of the text
        foundAt.add(lastIndex < oldIndex.size() ? oldIndex.get(lastIndex) : result.length());
        tagName.add(addSpaceLast ? "</font>" : "&#x200d;</font>&#x200d;");
      }
    }

    // sort foundAt and tagName together by position
    boolean cont = true;
    int a, b;
    // Exchange sort by position, repeated until a pass makes no swap. Each swap moves foundAt and
    // tagName together, so every tag stays paired with its position.
    while (cont) {
      cont = false;
      for (a = 0; a < foundAt.size() - 1; a++) {
        for (b = a + 1; b < foundAt.size(); b++) {
          if (foundAt.get(a) > foundAt.get(b)) {
            cont = true;
            index = foundAt.get(a);
            foundAt.set(a, foundAt.get(b));
            foundAt.set(b, index);
            String temp = tagName.get(a);
            tagName.set(a, tagName.get(b));
            tagName.set(b, temp);
          }
        }
      }
    }

    // insert tags to text now
    for (int i = foundAt.size() - 1; i >= 0; i--) {
      // Inserting from the highest position down means an insertion never shifts a position still
      // waiting. With tags due at 3 and 10, the tag at 10 goes in first, and 3 is still correct
      // afterwards.
      result = insertString(result, tagName.get(i), foundAt.get(i));
    }
    return result;
  }

  /**
   * Highlights the keywords in the sample passage and its repeat without word-start filtering,
   * saves and prints the HTML, then prints cleanText applied to a sentence containing a link tag.
   */
  public static void main(String[] strings) {
    String html = "";
    String book = " \u0642\u064e\u0627\u0644\u064e \u0633\u064e\u0645\u0650\u0639\u0652\u062a\u064f \u0631\u064e\u0633\u064f\u0648\u0644\u064e \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0635\u064e\u0644\u0651\u064e\u0649 \u0627\u0644\u0644\u0651\u064e\u0647\u064f \u0639\u064e\u0644\u064e\u064a\u0652\u0647\u0650 \u0648\u064e\u0633\u064e\u0644\u0651\u064e\u0645\u064e \u064a\u064e\u0642\u064f\u0648\u0644\u064f \u0625\u0650\u0646\u0651\u064e\u0645\u064e\u0627 \u0627\u0644\u0652\u0623\u064e\u0639\u0652\u0645\u064e\u0627\u0644\u064f \u0628\u0650\u0627\u0644\u0646\u0651\u0650\u064a\u0651\u064e\u0627\u062a\u0650 \u0648\u064e\u0625\u0650\u0646\u0651\u064e\u0645\u064e\u0627 \u0644\u0650\u0643\u064f\u0644\u0651\u0650 \u0627\u0645\u0652\u0631\u0650\u0626\u064d \u0645\u064e\u0627 \u0646\u064e\u0648\u064e\u0649 \u0641\u064e\u0645\u064e\u0646\u0652 \u0643\u064e\u0627\u0646\u064e\u062a\u0652 \u0647\u0650\u062c\u0652\u0631\u064e\u062a\u064f\u0647\u064f \u0625\u0650\u0644\u064e\u0649 \u062f\u064f\u0646\u0652\u064a\u064e\u0627 \u064a\u064f\u0635\u0650\u064a\u0628\u064f\u0647\u064e\u0627 \u0623\u064e\u0648\u0652 \u0625\u0650\u0644\u064e\u0649 \u0627\u0645\u0652\u0631\u064e\u0623\u064e\u0629\u064d \u064a\u064e\u0646\u0652\u0643\u0650\u062d\u064f\u0647\u064e\u0627 \u0641\u064e\u0647\u0650\u062c\u0652\u0631\u064e\u062a\u064f\u0647\u064f \u0625\u0650\u0644\u064e\u0649 \u0645\u064e\u0627 \u0647\u064e\u0627\u062c\u064e\u0631\u064e \u0625\u0650\u0644\u064e\u064a\u0652\u0647\u0650 ";
    book += "<br/>\r\n";
    html += highlight(book + " \u0642\u064e\u0627\u0644\u064e \u0633\u064e\u0645\u0650\u0639\u0652\u062a\u064f \u0631\u064e\u0633\u064f\u0648\u0644\u064e \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0635\u064e\u0644\u0651\u064e\u0649 \u0627\u0644\u0644\u0651\u064e\u0647\u064f \u0639\u064e\u0644\u064e\u064a\u0652\u0647\u0650 \u0648\u064e\u0633\u064e\u0644\u0651\u064e\u0645\u064e \u064a\u064e\u0642\u064f\u0648\u0644\u064f \u0625\u0650\u0646\u0651\u064e\u0645\u064e\u0627 \u0627\u0644\u0652\u0623\u064e\u0639\u0652\u0645\u064e\u0627\u0644\u064f \u0628\u0650\u0627\u0644\u0646\u0651\u0650\u064a\u0651\u064e\u0627\u062a\u0650 \u0648\u064e\u0625\u0650\u0646\u0651\u064e\u0645\u064e\u0627 \u0644\u0650\u0643\u064f\u0644\u0651\u0650 \u0627\u0645\u0652\u0631\u0650\u0626\u064d \u0645\u064e\u0627 \u0646\u064e\u0648\u064e\u0649 \u0641\u064e\u0645\u064e\u0646\u0652 \u0643\u064e\u0627\u0646\u064e\u062a\u0652 \u0647\u0650\u062c\u0652\u0631\u064e\u062a\u064f\u0647\u064f \u0625\u0650\u0644\u064e\u0649 \u062f\u064f\u0646\u0652\u064a\u064e\u0627 \u064a\u064f\u0635\u0650\u064a\u0628\u064f\u0647\u064e\u0627 \u0623\u064e\u0648\u0652 \u0625\u0650\u0644\u064e\u0649 \u0627\u0645\u0652\u0631\u064e\u0623\u064e\u0629\u064d \u064a\u064e\u0646\u0652\u0643\u0650\u062d\u064f\u0647\u064e\u0627 \u0641\u064e\u0647\u0650\u062c\u0652\u0631\u064e\u062a\u064f\u0647\u064f \u0625\u0650\u0644\u064e\u0649 \u0645\u064e\u0627 \u0647\u064e\u0627\u062c\u064e\u0631\u064e \u0625\u0650\u0644\u064e\u064a\u0652\u0647\u0650 ", "انما رسو صيب الله هجر", false);
    save(html);

    System.out.println(html);

    System.out.println(cleanText("Hello <a href='https://www.google.com'>world</a>."));
  }
}
