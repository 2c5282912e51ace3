/*
 * Rewrites HTML snippets into simpler strings by swapping literal tags one at a time. List items
 * become bullet-prefixed lines, paragraph and bold wrappers are dropped and their closing tags
 * become "<br>", and some methods cut everything from the first image tag onward. The methods
 * share no state and do not call one another. Each applies a fixed chain of replacements whose
 * order matters: variants with surrounding spaces run before the bare tag so that those spaces are
 * consumed with it. Every method except formatForAddButtlePoint dereferences its argument, so null
 * throws NullPointerException.
 */
package com.calnevio.gpch.android.synxis.Utils;

import android.text.Html;

public class HtmlStringUtils {

    //格式化长描述
    public static String farmatString(String farmatLongDescString){
        // The bullet prefix is the character Html.fromHtml decodes from the &#8226 entity,
        // followed by one space; every "<li>" variant below becomes this prefix.
        String bulletNS = Html.fromHtml("&#8226").toString();
        String spaceS = " ";
        String bulletString = bulletNS + spaceS;
        GLog.GlogText("farmatLongDescString","farmatLongDescString" + farmatLongDescString);
        // replaceAll takes a regex, but none of these tags contains a metacharacter, so each call
        // swaps every literal occurrence.
        String s1 = farmatLongDescString.replaceAll("<ul>","");
        // Variants with the most spaces go first so the spaces are consumed with the tag: "  <li>
        // Pool" becomes bullet + "Pool". Running the bare "<li>" step first would leave those
        // spaces around the bullet.
        String s2 = s1.replaceAll("  <li>  ","" + bulletString);//将<li>替换成点索引
        String s3 = s2.replaceAll("  <li> ","" + bulletString);//将<li>替换成点索引
        String s4 = s3.replaceAll(" <li> ","" + bulletString);//将<li>替换成点索引
        String s5 = s4.replaceAll("  <li>","" + bulletString);//将<li>替换成点索引
        String s6 = s5.replaceAll("<li>  ","" + bulletString);//将<li>替换成点索引
        String s7 = s6.replaceAll(" <li>","" + bulletString);//将<li>替换成点索引
        String s8 = s7.replaceAll("<li> ","" + bulletString);//将<li>替换成点索引
        String s9 = s8.replaceAll("<li>","" + bulletString);//将<li>替换成点索引
        // Each item end becomes a break, so "<ul><li>Wifi</li><li>Gym</li></ul>" ends as "•
        // Wifi<br>• Gym<br>". The list closer is deleted at the next step, while the short and
        // policy versions turn it into another "<br>".
        String s10 = s9.replaceAll("</li>","<br>");//将</li>替换成换行索引
        String s11 = s10.replaceAll("</ul>","");
        /**替换--加粗符号*/
        String s16 = s11.replaceAll("  <p><strong>  ","");
        // Only the combined "<p><strong>" opener and "</strong></p>" closer are handled here. They
        // must go before the plain "<p>" and "</p>" steps, because once "<p>" is removed the pair
        // no longer matches and "<strong>" would stay. For example,
        // "<p><strong>Title</strong></p>" becomes "Title<br>".
        String s17 = s16.replaceAll("  <p><strong>","");
        String s18 = s17.replaceAll(" <p><strong> ","");
        String s19 = s18.replaceAll("<p><strong>  ","");
        String s20 = s19.replaceAll("<p><strong> ","");
        String s21 = s20.replaceAll(" <p><strong>","");
        String s22 = s21.replaceAll("<p><strong>","");
        String s23 = s22.replaceAll("  </strong></p>  ","<br>");
        String s24 = s23.replaceAll("  </strong></p> ","<br>");
        String s25 = s24.replaceAll("  </strong></p>","<br>");
        String s26 = s25.replaceAll("</strong></p>  ","<br>");
        String s27 = s26.replaceAll(" </strong></p> ","<br>");
        String s28 = s27.replaceAll(" </strong></p>","<br>");
        String s29 = s28.replaceAll("</strong></p> ","<br>");
        String s30 = s29.replaceAll("</strong></p>","<br>");
        // Plain paragraphs follow: openers vanish and closers become breaks. Tracing "<p>Line
        // one</p> <p>Line two</p>", the " <p>" step eats the separating space, giving "Line
        // one<br>Line two<br>".
        String s31 = s30.replaceAll("  <p>  ","");
        String s32 = s31.replaceAll(" <p>  ","");
        String s33 = s32.replaceAll("  <p>","");
        String s34 = s33.replaceAll(" <p> ","");
        String s35 = s34.replaceAll("<p>  ","");
        String s36 = s35.replaceAll("<p> ","");
        String s37 = s36.replaceAll(" <p>","");
        String s38 = s37.replaceAll("<p>","");
        String s39 = s38.replaceAll("  </p>  ","<br>");//将</p>替换成换行索引
        String s40 = s39.replaceAll("  </p> ","<br>");//将</p>替换成换行索引
        String s41 = s40.replaceAll("  </p>","<br>");//将</p>替换成换行索引
        String s42 = s41.replaceAll(" </p>","<br>");//将</p>替换成换行索引
        String s43 = s42.replaceAll("</p>  ","<br>");//将</p>替换成换行索引
        String s44 = s43.replaceAll("</p> ","<br>");//将</p>替换成换行索引
        String s45= s44.replaceAll("</p>","<br>");//将</p>替换成换行索引
        String s46 = s45.replaceAll(" </p> ","<br>");
        // trim removes only whitespace, so the trailing "<br>" from the last closer remains in the
        // result.
        return s46.trim();
    }

    //格式化短描述
    public static String farmatShortDescString(String farmatShortDescString){
        GLog.GlogText("farmatShortDescString","farmatShortDescString" + farmatShortDescString);

        // Runs the same chain as farmatString without adding bullets: each "<li>" variant is
        // deleted. "<ul> <li>" goes first as one unit so that the space between the two tags is
        // removed too.
        String s1 = farmatShortDescString.replaceAll("<ul> <li>","");
        String s2 = s1.replaceAll("<ul>","");
        String s3 = s2.replaceAll("  <li>  ","");
        String s4 = s3.replaceAll("  <li> ","");
        String s5 = s4.replaceAll(" <li> ","");
        String s6 = s5.replaceAll("  <li>","");
        String s7= s6.replaceAll("<li>  ","");
        String s8= s7.replaceAll(" <li>","");
        String s9= s8.replaceAll("<li> ","");
        String s10= s9.replaceAll("<li>","");
        String s11= s10.replaceAll("</li>","<br>");//将</li>替换成换行索引
        // Here the list closer becomes a break, so "<ul><li>A</li></ul>" yields "A<br><br>". The
        // tail step below then removes only the last break, leaving "A<br>".
        String s11_1= s11.replaceAll("</ul>","<br>");
        /**替换--加粗符号*/
        String s12 = s11_1.replaceAll("  <p><strong>  ","");
        String s13= s12.replaceAll("  <p><strong>","");
        String s14= s13.replaceAll(" <p><strong> ","");
        String s15= s14.replaceAll("<p><strong>  ","");
        String s16 = s15.replaceAll("<p><strong> ","");
        String s17 = s16.replaceAll(" <p><strong>","");
        String s18 = s17.replaceAll("<p><strong>","");
        String s19 = s18.replaceAll("  </strong></p>  ","<br>");
        String s20 = s19.replaceAll("  </strong></p> ","<br>");
        String s21= s20.replaceAll("  </strong></p>","<br>");
        String s22= s21.replaceAll("</strong></p>  ","<br>");
        String s23= s22.replaceAll(" </strong></p> ","<br>");
        String s24= s23.replaceAll(" </strong></p>","<br>");
        String s25= s24.replaceAll("</strong></p> ","<br>");
        String s26= s25.replaceAll("</strong></p>","<br>");
        String s27= s26.replaceAll("  <p>  ","");
        String s28= s27.replaceAll(" <p>  ","");
        String s29= s28.replaceAll("  <p>","");
        String s30= s29.replaceAll(" <p> ","");
        String s31= s30.replaceAll("<p>  ","");
        String s32= s31.replaceAll("<p> ","");
        String s33= s32.replaceAll(" <p>","");
        String s34= s33.replaceAll("<p>","");
         String s35= s34.replaceAll("  </p>  ","<br>");//将</p>替换成换行索引
         String s36= s35.replaceAll("  </p> ","<br>");//将</p>替换成换行索引
        String s37= s36.replaceAll("  </p>","<br>");//将</p>替换成换行索引
        String s38= s37.replaceAll(" </p>","<br>");//将</p>替换成换行索引
        String s39= s38.replaceAll("</p>  ","<br>");//将</p>替换成换行索引
        String s40= s39.replaceAll("</p> ","<br>");//将</p>替换成换行索引
        String s41= s40.replaceAll("</p>","<br>");//将</p>替换成换行索引
        String s42 = s41.replaceAll(" </p> ","<br>");
        String s44 = s42.trim();
        GLog.GlogText("s22","s22" + s44);

        /**判断最后一个标签是否是br，将br去掉*/
        if (s44.length() >= 4) {
            // The length check above keeps substring from getting a negative start on inputs
            // shorter than four characters, such as "" or "ab".
            String s44str_br = s44.substring(s44.length() -4, s44.length());
            GLog.GlogText("s22str_br","s22str_br" + s44str_br);
            // Only a trailing "<br>" tag is removed.
            if (s44str_br.equals("<br>")){
                String  substring =
                        s44.substring(0,s44.length() -4);
                // After the cut, a result like "Hi  <br>" (from text before a raw "</li>") becomes
                // "Hi  ", which the following trim reduces to "Hi".
                s44 = substring;
            }
        }
        //去掉头尾空格
        String s45 = s44.trim();
        GLog.GlogText("substring2","substring2" + s45);
        return s45;
    }

    //格式化政策描述
    public static String farmatPoliciesDescString(String farmatPoliciesDescString){
        // Converts list items to bullets like farmatString, but the list closer becomes "<br>" and
        // doubled breaks are collapsed at the end.
        String bulletNS = Html.fromHtml("&#8226").toString();
        String spaceS = " ";
        String bulletString = bulletNS + spaceS;
        GLog.GlogText("farmatPoliciesDescString","farmatPoliciesDescString" + farmatPoliciesDescString);
        String s1 = farmatPoliciesDescString.replaceAll("<ul>","");
        String s2 = s1.replaceAll("  <li>  ","" + bulletString);//将<li>替换成点索引
        String s3 = s2.replaceAll("  <li> ","" + bulletString);//将<li>替换成点索引
        String s4 = s3.replaceAll(" <li> ","" + bulletString);//将<li>替换成点索引
        String s5 = s4.replaceAll("  <li>","" + bulletString);//将<li>替换成点索引
        String s6 = s5.replaceAll("<li>  ","" + bulletString);//将<li>替换成点索引
        String s7 = s6.replaceAll(" <li>","" + bulletString);//将<li>替换成点索引
        String s8 = s7.replaceAll("<li> ","" + bulletString);//将<li>替换成点索引
        String s9 = s8.replaceAll("<li>","" + bulletString);//将<li>替换成点索引
        String s10 = s9.replaceAll("</li>","<br>");//将</li>替换成换行索引
        String s10_1= s10.replaceAll(" </li>","<br>");
        String s10_2= s10_1.replaceAll(" </li> ","<br>");
        String s10_3= s10_2.replaceAll("  </li> ","<br>");
        String s10_4= s10_3.replaceAll("  </li> ","<br>");
        String s10_5= s10_4.replaceAll("  </li>  ","<br>");
        String s10_6= s10_5.replaceAll("</li> ","<br>");
        String s10_7= s10_6.replaceAll("</li>  ","<br>");
        String s10_8= s10_7.replaceAll("  </li>","<br>");
        String s11 = s10_8.replaceAll("</ul>","<br>");

        /**替换--加粗符号*/
        String s16 = s11.replaceAll("  <p><strong>  ","");
        String s17 = s16.replaceAll("  <p><strong>","");
        String s18 = s17.replaceAll(" <p><strong> ","");
        String s19 = s18.replaceAll("<p><strong>  ","");
        String s20 = s19.replaceAll("<p><strong> ","");
        String s21 = s20.replaceAll(" <p><strong>","");
        String s22 = s21.replaceAll("<p><strong>","");
        String s23 = s22.replaceAll("  </strong></p>  ","<br>");
        String s24 = s23.replaceAll("  </strong></p> ","<br>");
        String s25 = s24.replaceAll("  </strong></p>","<br>");
        String s26 = s25.replaceAll("</strong></p>  ","<br>");
        String s27 = s26.replaceAll(" </strong></p> ","<br>");
        String s28 = s27.replaceAll(" </strong></p>","<br>");
        String s29 = s28.replaceAll("</strong></p> ","<br>");
        String s30 = s29.replaceAll("</strong></p>","<br>");
        String s31 = s30.replaceAll("  <p>  ","");
        String s32 = s31.replaceAll(" <p>  ","");
        String s33 = s32.replaceAll("  <p>","");
        String s34 = s33.replaceAll(" <p> ","");
        String s35 = s34.replaceAll("<p>  ","");
        String s36 = s35.replaceAll("<p> ","");
        String s37 = s36.replaceAll(" <p>","");
        String s38 = s37.replaceAll("<p>","");
        String s39 = s38.replaceAll("  </p>  ","<br>");//将</p>替换成换行索引
        String s40 = s39.replaceAll("  </p> ","<br>");//将</p>替换成换行索引
        String s41 = s40.replaceAll("  </p>","<br>");//将</p>替换成换行索引
        String s42 = s41.replaceAll(" </p>","<br>");//将</p>替换成换行索引
        String s43 = s42.replaceAll("</p>  ","<br>");//将</p>替换成换行索引
        String s44 = s43.replaceAll("</p> ","<br>");//将</p>替换成换行索引
        String s45= s44.replaceAll("</p>","<br>");//将</p>替换成换行索引
        String s46 = s45.replaceAll(" </p> ","<br>");
        String s47 = s46.trim();
        // This is a single non-overlapping pass. "• A<br><br>" (from "<li>A</li></ul>") becomes "•
        // A<br>", but three breaks in a row leave two, since the third has no partner once the
        // first pair is replaced.
        String s48 = s47.replaceAll("<br><br>","<br>");
        String s49 = s48.trim();

        GLog.GlogText("farmatPoliciesDescStrings22","s22farmatPoliciesDescString" + s49);
        return s49;
    }

    /**
     * Prepends the bullet and a space. String concatenation turns a null value into the text
     * "null" after the prefix rather than throwing.
     */
    public static String  formatForAddButtlePoint(String StringValue){

        String bulletNS = Html.fromHtml("&#8226").toString();
        String spaceS = " ";
        String bulletString = bulletNS + spaceS;

        String s22 = bulletString +StringValue;
        return s22;
    }

    /**
     * Keeps only the text before the first "<img", removes one form of line break, then turns list
     * openers into breaks. For "A<br>B<img src='x'>" the result is "AB".
     */
    public static String subStringToIndexFormat(String farmatShortDescString){
        String s2;
        // indexOf finds the first "<img", so that tag and everything after it, text included, is
        // cut.
        if (farmatShortDescString.contains("<img")) {
            int s1 = farmatShortDescString.indexOf("<img");
            s2 = farmatShortDescString.substring(0, s1);
        }
        else {
            s2 = farmatShortDescString;
        }
        String s6;
        // The branches are exclusive: "</br>" is removed only when no "<br>" exists, so with both
        // present every "</br>" stays.
        if (s2.contains("<br>")){
            String s3=  "<br>";
            s6 = s2.replaceAll(s3,"");
        }
        else if (s2.contains("</br>")){
            String s3=  "</br>";
            s6 = s2.replaceAll(s3,"");
        }
        else {
            s6 = s2;
        }
        String s7;
        // Again exclusive: when any "<li>" exists each becomes "<br>" and the "</li>" tags stay,
        // so "<li>A</li>" becomes "<br>A</li>". "</li>" is deleted only when no opener is present.
        if (s6.contains("<li>")){
            String blackSpaceChar = "<li>";
            String blackSpaceCharsTAG = "<br>";
            s7 = s6.replaceAll(blackSpaceChar,blackSpaceCharsTAG);
            GLog.GlogText("s65subStringToIndexFormat","s6222225");
        }
        else if (s6.contains("</li>")){
            String blackSpaceChar = "</li>";
            String blackSpaceCharsTAG = "";
            s7 = s6.replaceAll(blackSpaceChar,blackSpaceCharsTAG);
            GLog.GlogText("s65subStringToIndexFormat","sghhghghgh");
        }
        else {
            s7 = s6;
        }
        String bulletNS = Html.fromHtml("&#8226").toString();
        String spaceS = " ";
        String bulletString = bulletNS + spaceS;
        String s8 = s7.replaceAll("  <li>  ","" + bulletString);//将<li>替换成点索引
        String s9 = s8.replaceAll("  <li> ","" + bulletString);//将<li>替换成点索引
        String s10 = s9.replaceAll(" <li> ","" + bulletString);//将<li>替换成点索引
        String s11 = s10.replaceAll("  <li>","" + bulletString);//将<li>替换成点索引
        String s12 = s11.replaceAll("<li>  ","" + bulletString);//将<li>替换成点索引
        String s13 = s12.replaceAll(" <li>","" + bulletString);//将<li>替换成点索引
        String s14 = s13.replaceAll("<li> ","" + bulletString);//将<li>替换成点索引
        String s15 = s14.replaceAll("<li>","" + bulletString);//将<li>替换成点索引
        GLog.GlogText("s65subStringToIndexFormat","s65" + s15);

        return s15;
    }

    /**
     * Does the same image cut and break removal as subStringToIndexFormat, but uses
     * String.replace, which matches literally without regex. Each item becomes a break plus
     * bullet, and its closer is deleted: "<li>A</li><li>B</li>" gives "<br>• A<br>• B", keeping
     * the leading break.
     */
    public static String subStringToIndexWithBulletPointFormat(String farmatShortDescString){
        String bulletNS = Html.fromHtml("&#8226").toString();
        String spaceS = " ";
        String bulletString = bulletNS + spaceS;

        String s2;
        if (farmatShortDescString.contains("<img")) {
            int s1 = farmatShortDescString.indexOf("<img");
            s2 = farmatShortDescString.substring(0, s1);
        }
        else {
            s2 = farmatShortDescString;
        }
        String s6;
        if (s2.contains("<br>")){
            String s3=  "<br>";
            s6 = s2.replace(s3,"");
        }
        else if (s2.contains("</br>")){
            String s3=  "</br>";
            s6 = s2.replace(s3,"");
        }
        else {
            s6 = s2;
        }
        String s7;
        if (s6.contains("<li>")){
            String blackSpaceChar = "<li>";
            String blackSpaceCharsTAG = "<br>" + bulletString;
            s7 = s6.replace(blackSpaceChar,blackSpaceCharsTAG).replace("</li>","");
        }
        else if (s6.contains("</li>")){
            String blackSpaceChar = "</li>";
            String blackSpaceCharsTAG = "";
            s7 = s6.replace(blackSpaceChar,blackSpaceCharsTAG);
        }
        else {
            s7 = s6;
        }

        return s7;
    }

    /**
     * Strips a fixed set of tags, each behind a contains check, and builds its own breaks. Every
     * original "<br>" is removed first, so only breaks made from "<li>" and "<p><strong>" survive.
     * Traced on "<p><strong>Rollaway:</strong></p><ul><li>Yes</li></ul>": the item gives "<br>•
     * Yes" and the heading opener gives "<br><br>". The other tags then vanish and the leading
     * breaks are cut, leaving "Rollaway:<br>• Yes".
     */
    public static String stringByReplaceWithBulletPoint(String farmatShortDescStr){

        String s2;
        if (farmatShortDescStr.contains("<img")) {
            int s1 = farmatShortDescStr.indexOf("<img");
            s2 = farmatShortDescStr.substring(0, s1);
        }
        else {
            s2 = farmatShortDescStr;
        }
        String s6;
        if (s2.contains("<br>")){
            String s3=  "<br>";
            String s4 = "";
            s6 = s2.replaceAll(s3,s4);
        }
        else {
            s6 = s2;
        }

        String s8;
        if (s6.contains("<b>")){
            String b1=  "<b>";
            String b2 = "";
            s8 = s6.replaceAll(b1,b2);
        }
        else {
            s8 = s6;
        }

        String s10;
        if (s8.contains("</b>")){
            String b11=  "</b>";
            String b22 = "";
            s10 = s8.replaceAll(b11,b22);
        }
        else {
            s10 = s8;
        }


        String s12;
        if (s10.contains("<li>")){
            // Writes the bullet as a Unicode escape instead of going through Html.fromHtml, and
            // puts the break before it so each item starts a new line.
            String s = "<br>\u2022 ";
            String s77 = "<li>";
            s12 = s10.replaceAll(s77,s);
        }
        else {
            s12 = s10;
        }

        String s14;
        if (s12.contains("</li>")){
            String s11=  "</li>";
            String s12_2 = "";
            s14 = s12.replaceAll(s11,s12_2);
        }
        else {
            s14 = s12;
        }

        String s16;
        //<p><strong>Rollaway/Extra Bed:</strong></p>   替换字段问题
        if (s14.contains("<p><strong>")){
            // Must run before the separate "<p>" and "<strong>" removals below. Once either tag is
            // gone the pair no longer matches, and the heading would get no breaks before it.
            String s15=  "<p><strong>";
            String s15_2 = "<br><br>";
            s16 = s14.replaceAll(s15,s15_2);
            GLog.GlogText("22stringByReplaceWithBulletPoint","str1" + s16);
        }
        else {
            s16 = s14;
        }

        GLog.GlogText("33stringByReplaceWithBulletPoint","str1" + s16);

        String s18;
        if (s16.contains("<p>")){
            String s17=  "<p>";
            String s17_2 = "";
            s18 = s16.replaceAll(s17,s17_2);
        }
        else {
            s18 = s16;
        }

        String s20;
        if (s18.contains("</p>")){
            String s19=  "</p>";
            String s19_2 = "";
            s20 = s18.replaceAll(s19,s19_2);
        }
        else {
            s20 = s18;
        }

        String s22;
        if (s20.contains("<ul>")){
            String s21=  "<ul>";
            String s21_2 = "";
            s22 = s20.replaceAll(s21,s21_2);
        }
        else {
            s22 = s20;
        }

        String s24;
        if (s22.contains("</ul>")){
            String s23=  "</ul>";
            String s23_2 = "";
            s24 = s22.replaceAll(s23,s23_2);
        }
        else {
            s24 = s22;
        }

        String s26;
        if (s24.contains("</ul>")){
            String s25=  "</ul>";
            String s25_2 = "";
            s26 = s24.replaceAll(s25,s25_2);
        }
        else {
            s26 = s24;
        }

        String s28;
        if (s26.contains("<strong>")){
            String s27=  "<strong>";
            String s27_2 = "";
            s28 = s26.replaceAll(s27,s27_2);
        }
        else {
            s28 = s26;
        }


        String s30;
        if (s28.contains("</strong>")){
            String s29=  "</strong>";
            String s29_2 = "";
            s30 = s28.replaceAll(s29,s29_2);
        }
        else {
            s30 = s28;
        }


        String s32;
        if (s30.contains("</br>")){
            String s31=  "</br>";
            String s31_2 = "";
            s32 = s30.replaceAll(s31,s31_2);
        }
        else {
            s32 = s30;
        }

        /**去掉多个重复字段*/
        String s34;
        if (s32.contains("\n\n")){
            String s33=  "\n\n";
            String s33_2= "\n";
            // A single pass shortens each pair, so "\n\n\n" becomes "\n\n", not "\n".
            s34 = s32.replaceAll(s33,s33_2);
        }
        else {
            s34 = s32;
        }
        String s36;
        if (s34.contains("\n\n")){
            String s35=  "\n\n\n";
            String s35_2= "\n";
            s36 = s34.replaceAll(s35,s35_2);
        }
        else {
            s36 = s34;
        }

        /**去掉开头的<br>**/
        String s38 = s36;
        // The two checks together strip up to three leading breaks. "<br><br><br>X" loses eight
        // characters and then four, leaving "X"; a fourth leading break would remain.
        if (s38.startsWith("<br><br>")) {
            s38 = s38.substring(8);
        }
        String s40 = s38;
        if (s40.startsWith("<br>")) {
            s40 = s40.substring(4);
        }


        return s40;
    }
}
