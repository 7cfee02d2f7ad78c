package cn.zenrevik.supersound;

/**
 * SuperSound 音效相关接口
 */
public interface ISuperSoundPlugin {
	/**
	 * 设置音效
	 * @param inst 创建的播放实例
	 * @param type 音效类型
	 * @param id 音效ID
	 */
	int setEffect(long inst, int type, int id);
	/**
	 * @param rate 音频采样率
	 * @param channels 声道数
	 * @return 创建的播放实例
	 */
	long createInstance(int rate, int channels);
	/**
	 * @param inst 要销毁的播放实例
	 */
	void destroyInstance(long inst);
	/**
	 * @return 音效库是否可用
	 */
	boolean isValid();
}
