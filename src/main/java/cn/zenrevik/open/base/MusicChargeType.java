package cn.zenrevik.open.base;

/**
 * 歌曲点播权限类型
 */
public enum MusicChargeType {
	FREE {
		@Override
		public String getName() {
			return "免费";
		}

	}, 
	
	NEED_VIP {
		@Override
		public String getName() {
			return "需要购买VIP";
		}

	},
	
	NEED_SONG {
		@Override
		public String getName() {
			return "需要购买单曲";
		}

	}, 
	NEED_ALBUM{
    	@Override
    	public String getName() {
    		return "需要购买专辑";
    	}
    }, 
	
	NEED_VIP_SONG{
		
		@Override
    	public String getName(){
    		return "需要购买VIP或单曲";
    	}
	}, 
    NEED_VIP_ALBUM{
    	
    	@Override
    	public String getName(){
    		return "需要购买VIP或专辑";
    	}
    },
    NO_COPYRIGHT{
        @Override
        public String getName() {
            return "没有版权";
        }
    }
    ;
	

	/**
	 * Only a label is defined, so the constant name or ordinal is the sole machine value.
	 */
	public abstract String getName();
}
