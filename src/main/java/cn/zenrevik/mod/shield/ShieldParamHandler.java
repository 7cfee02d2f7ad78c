/*
 * SAX handler that collects the showAd attribute of each element nested in a root element into
 * shieldValue, keyed by the element's local name. startDocument arms the state flags, startElement
 * marks entry into root and passes each later element to startElementEx, and endElement of root
 * resets the flags. Four known names are also written to the "ad" config section as they are
 * parsed. For example, <root><CarAudioAd showAd="0"/></root> yields {CarAudioAd=0} and stores 0
 * under ad/CarAudioAd.
 */
package cn.zenrevik.mod.shield;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressWarnings("unused")
public class ShieldParamHandler extends DefaultHandler{

    private static final String KEY_ROOTNODE = "root";
    private static final String VAL_SHOW_AD = "showAd";

    /**
     * True while outside the root element; cleared when root opens and set again when it closes.
     */
    private boolean mInRoot;
    private boolean mInError;
    private boolean mInSuccess;

    private final StringBuilder mBuffer = new StringBuilder();
    /**
     * Created on the first element inside root, so it stays null if root has no child elements;
     * read by the caller after parsing.
     */
    HashMap<String, Integer> shieldValue;

    ShieldParamHandler() {

    }

    private void initialize() {
        mInRoot = true;
        mInError = false;
        mInSuccess = false;
    }

    private boolean isInSuccess() {
        return mInSuccess;
    }

    private void startElementEx(String localName, String qName, Attributes attributes) {
        if (!isInSuccess()) { // 非成功节点中.
            return;
        }

        // A non-numeric showAd makes parseInt throw; the catch drops that element and parsing goes
        // on with the next one.
        try {
            if (shieldValue == null) {
                shieldValue = new HashMap<>(16);
            }
            // Elements with no or empty showAd are skipped and leave no entry.
            String curValue = attributes.getValue(VAL_SHOW_AD);
            if (!TextUtils.isEmpty(curValue)) {
                int respVal = Integer.parseInt(curValue);
                shieldValue.put(localName, Integer.valueOf(respVal));
                if ("CarKaipingAd".equalsIgnoreCase(localName)) {
                    ConfMgr.setIntValue("ad", "CarKaipingAd", respVal,false);
                } else if ("CarAudioAd".equalsIgnoreCase(localName)) {
                    ConfMgr.setIntValue("ad", "CarAudioAd", respVal,false);
                } else if ("CarActionHTML".equalsIgnoreCase(localName)) {
                    ConfMgr.setIntValue("ad", "CarActionHTML", respVal,false);
                } else if ("CarPlaylistNum".equalsIgnoreCase(localName)) {
                    ConfMgr.setIntValue("ad", "CarPlaylistNum", respVal,false);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        mBuffer.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Only the closing root tag resets the flags; closing any inner element just clears the
        // text buffer.
        if (!mInRoot && KEY_ROOTNODE.equalsIgnoreCase(localName)) {
            mInRoot = true;
            mInError = false;
            mInSuccess = false;
        }

        mBuffer.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException {
        initialize();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // The first root tag opens the section; a root tag met while already inside is handled
        // like any other element.
        if (mInRoot && KEY_ROOTNODE.equalsIgnoreCase(localName)) {
            mInRoot = false;
        } else if (!mInRoot) {
            if (!mInError) {
                mInSuccess = true;
                startElementEx(localName, qName, attributes);
            }
        }
    }


}
