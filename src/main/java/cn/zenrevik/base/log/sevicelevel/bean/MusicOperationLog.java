/*
 * Records an operation on one or more tracks. getAction takes the action name from the operation
 * type. describe appends the source list name, the quality and the semicolon-joined rid of each
 * track.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.List;

public class MusicOperationLog extends OperationLog {
	/**
	 * Each constant names a track operation, such as delete, adding to or removing from a list,
	 * like, unlike or download, and maps it to its reported action string.
	 */
	public enum OperationType {
		Delete {
			@Override
			public String getActionName() {
				return "MUSIC_DELETE";
			}
		},
		AddTo {
			@Override
			public String getActionName() {
				return "MUSIC_ADD_TO_LIST";
			}
		},
		Remove_From {
			@Override
			public String getActionName() {
				return "MUSIC_REMOVE_FROM_LIST";
			}
		},
		Like {
			@Override
			public String getActionName() {
				return "MUSIC_ADD_TO_LIKE";
			}
		},
		UnLike {
			@Override
			public String getActionName() {
				return "MUSIC_REMOVE_FORM_LIKE";
			}
		},
		Download {
			@Override
			public String getActionName() {
				return "MUSIC_DOWNLOAD";
			}
		},
        MvDownload {
            @Override
            public String getActionName() { return "MV_DOWNLOAD";}
        }
		;
		public abstract String getActionName();
	}

	private List<Music> musics;
	private OperationType operation;
	private MusicList list;
	private int quality;

	public void setOperation(OperationType operation) {
		this.operation = operation;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	@Override
	public String describe() {
		StringBuilder builder = new StringBuilder(super.describe());
		// A null list omits LSRC and a negative quality omits QUALITY, so a caller can pass -1 to
		// leave the quality out.
		if (list != null) {
			builder.append("|LSRC:").append(list.getShowName());
		}

		if (quality >= 0) {
			builder.append("|QUALITY:").append(quality);
		}

		// MUSIC is always written, and is empty when there are no tracks; e.g. rids 11 and 22 give
		// '|MUSIC:11;22' with no trailing separator.
		builder.append("|MUSIC:");
		List<Music> dstMusics = getMusics();
		if (dstMusics != null) {
			for (int i = 0; i < dstMusics.size(); i++) {
				Music music = dstMusics.get(i);
				builder.append(music.rid);
				if (i != dstMusics.size() - 1) {
					builder.append(";");
				}
			}
		}
		return builder.toString();
	}

	@Override
	public String getAction() {
		return getOperation().getActionName();
	}

	public List<Music> getMusics() {
		return musics;
	}

	public OperationType getOperation() {
		return operation;
	}

	public void setList(MusicList list) {
		this.list = list;
	}

	public void setMusics(List<Music> musics) {
		this.musics = musics;
	}
}
