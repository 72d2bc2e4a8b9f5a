/*
 * Reads an Android strings/arrays XML file line by line into a StringResources model, keeping key
 * order, preceding and inline comments, and array items with their positions. When an overlay
 * directory is given, a second pass reads each file in it and writes its values onto the items
 * already loaded from the base file. The base file's text then counts as the original value,
 * unless the base file name marks it as new. The parsing uses regular expressions, not an XML
 * parser, so each element must sit on one line.
 */
package app.market;

import strings.StringResourceItem;
import strings.StringResources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringResourceParser {

    /**
     * Parse an existing xml file containing string resources in
     * the Android string.xml format.
     * Optionally, if you provide an overlayDir, the strings.xml files
     * in it are read and their values are loaded into the value member.
     * Returns null if the main file cannot be read.
     */
    public static StringResources parse(File xmlFile, File overlayDir) {


        // The model is named after the base file and fills its keys list and items map in the
        // order the lines are read.
        StringResources result = new StringResources(xmlFile.getName());

        String comment;
        FileInputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        Pattern pComment = Pattern.compile("^<!--(.+)-->"); // "<!-- this is a comment -->"
        // The name is matched lazily and the value stops at the first </string>. Group 3 keeps the
        // rest of the line so a trailing comment can be read from it.
        Pattern pString = Pattern.compile("<string name=\"(.+?)\".*?>(.*?)</string>(.*+)"); // "<string name="empty"></string>"
        Pattern pArrayS = Pattern.compile("<string-array name=\"(.+?)\".*?>"); // "<string-array name="empty">"
        Pattern pArrayI = Pattern.compile("<item>(.*?)</item>"); // "<item>one</item>"

        try {
            is = new FileInputStream(xmlFile);

            isr = new InputStreamReader(is, "UTF-8");

            br = new BufferedReader(isr);

            String line, str, arrName = null;
            comment = null;
            Matcher mString, mComment, mArrayS, mArrayI;
            StringResourceItem item = null;
            List<StringResourceItem> items = null;
            int arrIdx = -1;

            // Each physical line is matched alone, so a string or item split across lines is
            // silently skipped.
            while ((line = br.readLine()) != null) {
                str = line.trim();
                mString = pString.matcher(str);
                mComment = pComment.matcher(str);
                mArrayS = pArrayS.matcher(str);
                mArrayI = pArrayI.matcher(str);
                // A blank line ends the reach of a standalone comment, so it attaches only to the
                // entries directly below it until the next empty line.
                if (str.isEmpty()) {
                    comment = null;
                    continue;
                }

                // Comments are tested before strings, so a line that starts with a comment is
                // never read as a string even if it contains one.
                if (mComment.find()) {
                    comment = mComment.group(1).trim();
                    continue;
                }

                if (mString.find()) {
                    item = new StringResourceItem();
                    item.name = mString.group(1);
                    // Without an overlay, or for a file whose name starts with new_string, the
                    // text is the live value. Otherwise it is kept as originalValue for the
                    // overlay pass to fill value.
                    if (xmlFile.getName().startsWith("new_string") || overlayDir == null) {
                        item.value = mString.group(2);
                    } else {
                        item.originalValue = mString.group(2);
                    }
                    // Example: `<string name="ok">OK</string> <!-- btn -->` gives name ok, value
                    // OK and inline comment " btn ". Unlike a standalone comment, the inline
                    // comment is not trimmed.
                    Matcher cm = pComment.matcher(mString.group(3).trim());
                    if (cm.find()) {
                        item.inlineComment = cm.group(1);
                    }
                    // The standalone comment is not cleared here, so consecutive strings without a
                    // blank line between them share it.
                    item.comment = comment;
                    // A duplicate name adds a second key entry but replaces the earlier item in
                    // the map.
                    result.keys.add(item.name);
                    result.items.put(item.name, item);
                    continue;
                }

                if (mArrayS.find()) {
                    arrName = mArrayS.group(1);
                    items = new ArrayList<StringResourceItem>();
                    continue;
                }

                if (mArrayI.find()) {
                    // Indexes run from 0 within the current array and are reset when the array
                    // closes, so the third item of any array gets index 2.
                    ++arrIdx;
                    item = new StringResourceItem();
                    item.name = arrName;
                    if (xmlFile.getName().startsWith("new_arrays") || overlayDir == null) {
                        item.value = mArrayI.group(1);
                    } else {
                        item.originalValue = mArrayI.group(1);
                    }
                    item.comment = comment;
                    item.index = arrIdx;
                    items.add(item);
                    continue;
                }

                // The closing tag must be alone on its trimmed line; only then is the collected
                // list handed to the model.
                if (str.equals("</string-array>")) {
                    result.addArray(items);
                    items = null;
                    arrIdx = -1;
                    arrName = null;
                    continue;
                }

            }
        } catch (Exception e) {
            // Any read or parse failure in the base file discards everything, and the overlay pass
            // is not reached.
            e.printStackTrace();
            return null;
        } finally {

            if (br != null)
                try {
                    br.close();
                } catch (IOException e) {
                }
            if (isr != null)
                try {
                    isr.close();
                } catch (IOException e) {
                }
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                }
        }

        // Load values from every file in the overlay directory.
        if (overlayDir != null) {
            // Every entry returned by listFiles is read whatever its name, and files are applied
            // in the order returned, so a later file overwrites values set by an earlier one.
            for (File f : overlayDir.listFiles()) {
                try {
                    is = new FileInputStream(f);

                    isr = new InputStreamReader(is, "UTF-8");

                    br = new BufferedReader(isr);

                    // This pass ignores standalone comments and does not track item indexes;
                    // arrays are handed over as plain value lists.
                    String line, str, arrName = null;
                    Matcher mString, mArrayS, mArrayI;
                    List<String> items = null;

                    while ((line = br.readLine()) != null) {
                        str = line.trim();
                        mString = pString.matcher(str);
                        mArrayS = pArrayS.matcher(str);
                        mArrayI = pArrayI.matcher(str);

                        if (mString.find()) {
                            String name = mString.group(1);
                            String val = mString.group(2);
                            Matcher cm = pComment.matcher(mString.group(3).trim());
                            String cmt = null;
                            if (cm.find()) {
                                cmt = cm.group(1);
                            }
                            // Only names already present in the base file are updated; strings
                            // that exist only in the overlay are dropped.
                            StringResourceItem item = result.items.get(name);
                            if (item != null) {
                                item.value = val;
                                // An existing inline comment is replaced only when the overlay
                                // line carries its own comment.
                                if (cmt != null) {
                                    item.inlineComment = cmt;
                                }
                            }
                            continue;
                        }

                        if (mArrayS.find()) {
                            arrName = mArrayS.group(1);
                            items = new ArrayList<>();
                            continue;
                        }

                        if (mArrayI.find()) {
                            items.add(mArrayI.group(1));
                            continue;
                        }

                        if (str.equals("</string-array>")) {
                            // The overlay's item list for the array is matched to the base model
                            // by array name.
                            result.setArrayValues(arrName, items);
                            items = null;
                            arrName = null;
                            continue;
                        }

                    }

                } catch (Exception e) {
                    // A failure in one overlay file is logged, and the loop goes on with the next
                    // file.
                    e.printStackTrace();
                } finally {
                    if (br != null) try {br.close();} catch (IOException e) {}
                    if (isr != null) try {isr.close();} catch (IOException e) {}
                    if (is != null) try {is.close();} catch (IOException e) {}
                }
            }
        }

        return result;
    }

    /**
     * Strips both the ASCII colon and the full-width colon (U+FF1A). For example, "Name：" and
     * "Name:" both become "Name".
     */
    public static final String removeColons(String value) {
        value = value.replace(":", "");
        value = value.replace("：", "");
        return value;
    }


}
