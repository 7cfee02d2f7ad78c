/*
 * Fetches hot search words for the given type, first from cache and then with up to two requests,
 * and posts the outcome to the handler: what 1 with the list on success, what 2 with null on
 * failure, and nothing once cancelled.
 */
package cn.zenrevik.unkeep.search;

import android.os.Handler;
import android.os.Message;

import java.util.List;

public class FetchHotWordsRunner implements Runnable {

	public static interface  OnFetchHotWordsListener{
         public void onHotWordsFetched(List<String> list);
         public void onFetchFailed();
	}
	OnFetchHotWordsListener listener;
	public volatile int type;
	public volatile boolean cancelled;
	
	
	private Handler handler;
	
	private boolean isConnected(){
		return true;
	}
	
	private void sendResult(int what,List<String> result){
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = result;
		handler.sendMessage(msg);
	}

	private void fetchHotWords(int type){
		FetchHotWords hotWord = new FetchHotWords();
		List<String> words = hotWord.getCachedWords();
		// Trace: times 2 passes and drops to 1, first request; 1 passes and drops to 0, second
		// request; 0 breaks, so at most two requests.
		int times = 2;
		while(words == null){
			if(times--==0)break;
			if(isConnected()){				
				words = hotWord.requestWords(type);
			}
		}
		// Checked after fetching so that a run cancelled mid-fetch posts no message.
		if(cancelled == false){
			if(words == null){
				sendResult(2, null);
			}else{
				sendResult(1, words);
			}
		}
	}

	@Override
	public void run() {
		if (cancelled)
			return;
		fetchHotWords(type);
	}
	
}
