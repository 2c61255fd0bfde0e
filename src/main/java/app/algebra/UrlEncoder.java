/*
 * Static lookup tables for percent-encoding text. The encode tables map single bytes, or single
 * Polish and Cyrillic letters, to escape strings, and the decode tables map escape strings back to
 * text. The letter tables use the two-byte UTF-8 form of each letter. The class is abstract and
 * declares no methods, and every table is private, so only code inside UrlEncoder itself can read
 * them. Each table uses double-brace initialisation: an anonymous subclass whose instance
 * initialiser runs its put calls once, when the class is initialised.
 */
package app.algebra;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class UrlEncoder {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Keys are Byte, so a lookup must pass a boxed byte. An Integer or Character key with the same
     * numeric value never matches, because those types are never equal to a Byte. Most escapes are
     * the key written in hex, for example 33 = 0x21 giving %21.
     */
    private static final HashMap<Byte, String> encodeAscii = new HashMap<Byte, String>() {{
        put((byte)33, "%21");
        put((byte)64, "%40");
        put((byte)35, "%23");
        put((byte)36, "%24");
        put((byte)37, "%25");
        put((byte)94, "%5E");
        put((byte)38, "%26");
        put((byte)40, "%28");
        put((byte)41, "%29");
        put((byte)43, "%2B");
        put((byte)61, "%3D");
        put((byte)124, "%7C");
        put((byte)92, "%5C");
        put((byte)47, "%2F");
        put((byte)63, "%3F");
        put((byte)62, "%3E");
        put((byte)60, "%3C");
        put((byte)126, "%7E");
        put((byte)96, "%60");
        put((byte)58, "%3A");
        put((byte)59, "%3B");
        put((byte)34, "%22");
        put((byte)39, "%27");
        put((byte)93, "%5D");
        put((byte)91, "%5B");
        put((byte)123, "%7B");
        put((byte)125, "%7D");
        // These two break the hex rule: 32 becomes a bare plus, and 10 expands to the two-escape
        // pair %0D%0A.
        put((byte)32, "+");
        put((byte)10, "%0D%0A");
    }};

    /**
     * Each of the 18 Polish letters maps to the escaped bytes of its UTF-8 form, for example ó to
     * %C3%B3. Keys are one-character Strings.
     */
    private static final HashMap<String, String> encodePolish = new HashMap<String, String>() {{
        put("ą","%C4%85");
        put("ć" ,"%C4%87");
        put("ę" ,"%C4%99");
        put("ł" ,"%C5%82");
        put("ń" ,"%C5%84");
        put("ó" ,"%C3%B3");
        put("ś" ,"%C5%9B");
        put("ź" ,"%C5%BA");
        put("ż" ,"%C5%BC");
        put("Ą" ,"%C4%84");
        put("Ć" ,"%C4%86");
        put("Ę" ,"%C4%98");
        put("Ł" ,"%C5%81");
        put("Ń" ,"%C5%83");
        put("Ó" ,"%C3%93");
        put("Ś" ,"%C5%9A");
        put("Ź" ,"%C5%B9");
        put("Ż" ,"%C5%BB");
    }};

    /**
     * Upper and lower case of the 33 letters listed. All capitals and а through п use lead byte
     * D0, while р through я and ё use D1.
     */
    private static final HashMap<String, String> encodeCyrillic = new HashMap<String, String>(){{
        put("А" ,"%D0%90");
        put("а" ,"%D0%B0");
        put("Б" ,"%D0%91");
        put("б" ,"%D0%B1");
        put("В" ,"%D0%92");
        put("в" ,"%D0%B2");
        put("Г" ,"%D0%93");
        put("г" ,"%D0%B3");
        put("Д" ,"%D0%94");
        put("д" ,"%D0%B4");
        put("Е" ,"%D0%95");
        put("е" ,"%D0%B5");
        put("Ё" ,"%D0%81");
        put("ё" ,"%D1%91");
        put("Ж" ,"%D0%96");
        put("ж" ,"%D0%B6");
        put("З" ,"%D0%97");
        put("з" ,"%D0%B7");
        put("И" ,"%D0%98");
        put("и" ,"%D0%B8");
        put("Й" ,"%D0%99");
        put("й" ,"%D0%B9");
        put("К" ,"%D0%9A");
        put("к" ,"%D0%BA");
        put("Л" ,"%D0%9B");
        put("л" ,"%D0%BB");
        put("М" ,"%D0%9C");
        put("м" ,"%D0%BC");
        put("Н" ,"%D0%9D");
        put("н" ,"%D0%BD");
        put("О" ,"%D0%9E");
        put("о" ,"%D0%BE");
        put("П" ,"%D0%9F");
        put("п" ,"%D0%BF");
        put("Р" ,"%D0%A0");
        put("р" ,"%D1%80");
        put("С" ,"%D0%A1");
        put("с" ,"%D1%81");
        put("Т" ,"%D0%A2");
        put("т" ,"%D1%82");
        put("У" ,"%D0%A3");
        put("у" ,"%D1%83");
        put("Ф" ,"%D0%A4");
        put("ф" ,"%D1%84");
        put("Х" ,"%D0%A5");
        put("х" ,"%D1%85");
        put("Ц" ,"%D0%A6");
        put("ц" ,"%D1%86");
        put("Ч" ,"%D0%A7");
        put("ч" ,"%D1%87");
        put("Ш" ,"%D0%A8");
        put("ш" ,"%D1%88");
        put("Щ" ,"%D0%A9");
        put("щ" ,"%D1%89");
        put("Ъ" ,"%D0%AA");
        put("ъ" ,"%D1%8A");
        put("Ы" ,"%D0%AB");
        put("ы" ,"%D1%8B");
        put("Ь" ,"%D0%AC");
        put("ь" ,"%D1%8C");
        put("Э" ,"%D0%AD");
        put("э" ,"%D1%8D");
        put("Ю" ,"%D0%AE");
        put("ю" ,"%D1%8E");
        put("Я" ,"%D0%AF");
        put("я" ,"%D1%8F");
    }};

    /**
     * Unlike the HashMap tables, a LinkedHashMap iterates in insertion order. Its first key is the
     * two-character string backslash-plus, which in regex syntax matches a literal plus, and it
     * comes before %2B, whose value is a plus. Both that key and %20 map to a space, and %0D%0A
     * maps to a single newline.
     */
    private static final AbstractMap<String, String> decodeAscii = new LinkedHashMap<String, String>() {{
        put("\\+"," ");
        put("%21" ,"!");
        put("%40" ,"@");
        put("%23" ,"#");
        put("%24" ,"$");
        put("%25" ,"%");
        put("%5E" ,"^");
        put("%26" ,"&");
        put("%28" ,"(");
        put("%29" ,")");
        put("%2B" ,"+");
        put("%3D" ,"=");
        put("%7C" ,"|");
        put("%5C" ,"\\");
        put("%2F" ,"/");
        put("%3F" ,"?");
        put("%3E" ,">");
        put("%3C" ,"<");
        put("%7E" ,"~");
        put("%60" ,"`");
        put("%3A" ,":");
        put("%3B" ,";");
        put("%22" ,"\"");
        put("%27" ,"'");
        put("%5D" ,"]");
        put("%5B" ,"[");
        put("%7B" ,"{");
        put("%7D" ,"}");
        put("%20",  " ");
        put("%0D%0A", "\n");
    }};

    /**
     * %0A and %0D each map to a newline on their own, so a %0D%0A pair decoded with this table
     * alone yields two newlines, whereas decodeAscii turns the pair into one.
     */
    private static final HashMap<String, String> decodeNewline = new HashMap<String, String>() {{
        put("%0A", "\n");
        put("%0D", "\n");
    }};

    /**
     * Exact reverse of encodePolish, entry for entry.
     */
    private static final HashMap<String, String> decodePolish = new HashMap<String, String>() {{
        put("%C4%85","ą");
        put("%C4%87" ,"ć");
        put("%C4%99" ,"ę");
        put("%C5%82" ,"ł");
        put("%C5%84" ,"ń");
        put("%C3%B3" ,"ó");
        put("%C5%9B" ,"ś");
        put("%C5%BA" ,"ź");
        put("%C5%BC" ,"ż");
        put("%C4%84" ,"Ą");
        put("%C4%86" ,"Ć");
        put("%C4%98" ,"Ę");
        put("%C5%81" ,"Ł");
        put("%C5%83" ,"Ń");
        put("%C3%93" ,"Ó");
        put("%C5%9A" ,"Ś");
        put("%C5%B9" ,"Ź");
        put("%C5%BB" ,"Ż");
    }};

    /**
     * Exact reverse of encodeCyrillic: each of the 66 escapes maps back to the letter that encodes
     * to it.
     */
    private static final HashMap<String, String> decodeCyrillic = new HashMap<String, String>()  {{
        put("%D0%90", "А");
        put("%D0%B0", "а");
        put("%D0%91", "Б");
        put("%D0%B1", "б");
        put("%D0%92", "В");
        put("%D0%B2", "в");
        put("%D0%93", "Г");
        put("%D0%B3", "г");
        put("%D0%94", "Д");
        put("%D0%B4", "д");
        put("%D0%95", "Е");
        put("%D0%B5", "е");
        put("%D0%81", "Ё");
        put("%D1%91", "ё");
        put("%D0%96", "Ж");
        put("%D0%B6", "ж");
        put("%D0%97", "З");
        put("%D0%B7", "з");
        put("%D0%98", "И");
        put("%D0%B8", "и");
        put("%D0%99", "Й");
        put("%D0%B9", "й");
        put("%D0%9A", "К");
        put("%D0%BA", "к");
        put("%D0%9B", "Л");
        put("%D0%BB", "л");
        put("%D0%9C", "М");
        put("%D0%BC", "м");
        put("%D0%9D", "Н");
        put("%D0%BD", "н");
        put("%D0%9E", "О");
        put("%D0%BE", "о");
        put("%D0%9F", "П");
        put("%D0%BF", "п");
        put("%D0%A0", "Р");
        put("%D1%80", "р");
        put("%D0%A1", "С");
        put("%D1%81", "с");
        put("%D0%A2", "Т");
        put("%D1%82", "т");
        put("%D0%A3", "У");
        put("%D1%83", "у");
        put("%D0%A4", "Ф");
        put("%D1%84", "ф");
        put("%D0%A5", "Х");
        put("%D1%85", "х");
        put("%D0%A6", "Ц");
        put("%D1%86", "ц");
        put("%D0%A7", "Ч");
        put("%D1%87", "ч");
        put("%D0%A8", "Ш");
        put("%D1%88", "ш");
        put("%D0%A9", "Щ");
        put("%D1%89", "щ");
        put("%D0%AA", "Ъ");
        put("%D1%8A", "ъ");
        put("%D0%AB", "Ы");
        put("%D1%8B", "ы");
        put("%D0%AC", "Ь");
        put("%D1%8C", "ь");
        put("%D0%AD", "Э");
        put("%D1%8D", "э");
        put("%D0%AE", "Ю");
        put ("%D1%8E", "ю");
        put("%D0%AF", "Я");
        put("%D1%8F", "я");
    }};

}
