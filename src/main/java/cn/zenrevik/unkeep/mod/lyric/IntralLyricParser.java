package cn.zenrevik.unkeep.mod.lyric;

import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.mod.lyric.ILyricParser;
import cn.zenrevik.mod.lyric.LyricLine;
import cn.zenrevik.mod.lyric.LyricsParserImpl;
import cn.zenrevik.mod.lyric.VerbatimLyricsParserImpl;
import cn.zenrevik.unkeep.base.http.HttpModule;

import java.util.List;

/**
 * Parses lyrics text into lines; encrypted text (decrypt set) is first decrypted with the app's
 * secret key, like the other encrypted fields of the app's server.
 */
public class IntralLyricParser implements ILyricParser {
    @Override
    public List<LyricLine> parse(String lyric, boolean decrypt) {
        return new LyricsParserImpl().parseLines(decrypt ? AESUtil.decrypt(lyric, HttpModule.getSecretKey()) : lyric);
    }

    @Override
    public List<LyricLine> parseVerbatim(String lyric, boolean decrypt) {
        return new VerbatimLyricsParserImpl().parseLines(decrypt ? AESUtil.decrypt(lyric, HttpModule.getSecretKey()) : lyric);
    }
}
