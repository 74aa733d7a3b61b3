/*
 * Downloads an XML document from the address returned by GetServerUrl and turns it into a
 * ModelUpdateInfo. getUpdateInfo reads the whole response as UTF-8 text and passes it to parse.
 * parse walks the direct children of the root element and copies the text of version, detail and
 * url into the model. Neither method throws. Failures are printed, so a failed download is parsed
 * as an empty string and a failed parse returns a model whose fields were never set.
 */
package com.taltetix.beitaiyun.as_net.app;

import com.taltetix.beitaiyun.as_model.ModelUpdateInfo;
import com.taltetix.beitaiyun.as_util.GetServerUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class UtilsUpdateInfoService {


    /**
     * 获取更新app 信息
     *
     * @return
     */
    public static ModelUpdateInfo getUpdateInfo() {

        String path = GetServerUrl.getServerUrl();    //请求路径

        // Lines are appended without separators, so a value that spans several lines loses its
        // line breaks.
        StringBuffer content = new StringBuffer();//存放最终内容

        BufferedReader buffer = null;
        //得到连接
        try {
            /**
             * 第一步:得到连接
             */
            URL url = new URL(path);
            // Default connection settings are used (a GET). An HTTP error status makes
            // getInputStream throw, and the catch below absorbs it, leaving content empty.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            /**
             * 第二步:得到管道,缓冲
             */
            InputStreamReader isr = new InputStreamReader(
                    connection.getInputStream(), "UTF-8");
            buffer = new BufferedReader(isr);

            /**
             * 第三步:读取内容
             */
            String mLine = "";
            while ((mLine = buffer.readLine()) != null) {
                content.append(mLine);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // buffer is still null if the connection failed before the reader was built, so only a
            // reader that was opened gets closed. Closing it also closes the stream it wraps.
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String file = content.toString();
        // Parsing runs even after a failed read. Empty content makes the parser fail, and the
        // blank model is returned.
        return parse(file);
    }

    /**
     * 解析xml 文件
     *
     * @param protocolXML xml 内容
     * @return
     */
    public static ModelUpdateInfo parse(String protocolXML) {

        // The model is created before the try, so the caller always receives a non-null object,
        // filled only as far as parsing got.
        ModelUpdateInfo updateInfo = new ModelUpdateInfo();
        try {

            //1.拿到一个解析器工厂
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            //2.从工厂中拿到一个解析器
            DocumentBuilder builder = factory.newDocumentBuilder();
            // 不加载外部实体
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity resolves to empty input, so DTDs or entities
                    // referenced by the document are never fetched.
                    return new InputSource(new StringReader(""));
                }
            });
            //3.拿到一个文档对象
            Document doc = builder.parse(new InputSource(new StringReader(protocolXML)));

            //4.去文档中找到相应的标签
            Element element = doc.getDocumentElement();
            //5.拿到所有的子节点
            NodeList list = element.getChildNodes();
            // Only direct children of the root are examined. Whitespace text nodes are named
            // "#text" and match no branch. A repeated tag overwrites the earlier value, so the
            // last one wins.
            if (list != null) {
                for (int i = 0; i < list.getLength(); i++) {
                    Node node = list.item(i);
                    if (node.getNodeName().equals("version")) {
                        //判断是否是version标签，是，则取值
                        //6.取值
                        String version = node.getTextContent();
                        updateInfo.setVersion(version);
                    } else if (node.getNodeName().equals("detail")) {
                        // The detail element's text is stored as the description.
                        String description = node.getTextContent();
                        updateInfo.setDescription(description);
                    } else if (node.getNodeName().equals("url")) {
                        String url = node.getTextContent();
                        updateInfo.setUrl(url);
                    }
                    // Every child node is printed to standard output, including the whitespace
                    // text nodes.
                    System.out.println("节点=" + node.getNodeName() + "\ttext="
                            + node.getTextContent());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateInfo;
    }
}
