/*
 * Converts XML text in three ways: pretty-prints a string with dom4j, reads a stream fully into a
 * UTF-8 string, and turns XML into JSON text with org.json. formatXml and inputStream2String pass
 * parse and read errors on to the caller. xml2JSON catches conversion errors itself and returns an
 * empty string.
 */
package com.calnevio.gpch.android.synxis.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.xml.sax.InputSource;

/**
 * xml相关的utils工具类
 * */
public class XmlUtils {

    /**
     * 格式化xml字符串
     * @param xml xml字符串
     * @return 格式化之后的xml字符串
     */
    public static String formatXml(String xml) throws Exception {

        /** 解析xml字符串得到document */
        SAXReader saxReader = new SAXReader();
        /** 不加载外部实体 */
        saxReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        // The reader resolves every external entity to empty content instead of fetching it, then
        // parses the whole string into a document.
        Document document = saxReader.read(new StringReader(xml));

        /** 格式化xml字符串 */
        OutputFormat format = OutputFormat.createPrettyPrint();
        // This sets the encoding named in the output's XML declaration; the text itself goes to a
        // StringWriter as characters.
        format.setEncoding("utf-8");
        StringWriter stringWriter = new StringWriter();
        XMLWriter xmlWriter = new XMLWriter(stringWriter, format);
        xmlWriter.write(document);
        xmlWriter.close();
        // The formatted text is also printed to standard output before it is returned.
        System.out.println(stringWriter.toString());

        return stringWriter.toString();
    }


    /**
     * @method 将InputStream转换成String
     * @param in inputstream
     * @return String
     * @throws IOException
     *
     */
    public static String inputStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1; the stream is left open for the caller
        // to close.
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        // The bytes are always decoded as UTF-8, whatever encoding the stream declares.
        return out.toString("UTF-8");
    }



    public static String xml2JSON(String xml) {

        try {
            JSONObject xmlJSONObj = XML.toJSONObject(xml);
            // toString() with no indent argument gives compact single-line JSON.
            String jsonPrettyPrintString = xmlJSONObj.toString();
            return jsonPrettyPrintString;
        } catch (JSONException je) {
            System.err.println("xml->json  fail" + je.getLocalizedMessage());
        }

        // Reached only after a JSONException, so an empty string means the conversion failed.
        return "";
    }


}
