package cn.zenrevik.base.util;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Strict decoding: bytes that are not valid in the charset throw instead of turning into
 * replacement characters.
 */
public class StringCodec {

    public String decode(byte[] data, String charset) throws CharacterCodingException {
        return Charset.forName(charset).newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(data)).toString();
    }
}
