package dr.security.drlibrary.push.model.notify;

import android.content.Context;

import org.zennolix.NetworkStatus;

/**
 * Base for items shown as a popup or a notification. display maps type 1 to the popup check and
 * type 2 to the notify check, and runs either check only while the network is connected. It calls
 * onShown when the chosen check returns true. Subclasses override these hooks, which accept
 * everything by default.
 */
public abstract class BaseShow{

    public ShowConfig config;
    public int forcedType = -1;  // 强制设置的类型
    
    protected void onShown() {
		
	}
	
    public boolean canShowPopup(final Context context) {
    	return true;
    }
    
    public boolean canShowNotify(final Context context) {
    	return true;
    }

	public boolean display(Context context, int type) {
        // -1 means no override; any other value replaces the caller's type, so forcedType 2 turns
        // display(ctx, 1) into a notify check.
        if (forcedType != -1) {  //用forcedType覆盖传入的类型
    		type = forcedType;
    	}
        boolean shown = false;
            switch (type) {
                case 1: // 弹窗
                    if(NetworkStatus.isConnected(context)){
                    	shown = canShowPopup(context);
                    }
                    break;
                case 2: // 通知
                    if(NetworkStatus.isConnected(context)){
                    	shown = canShowNotify(context);
                    }
                    break;
            }
            if (shown) {
				onShown();
			}
            return shown;
    }


    public static class ShowConfig {
        public int showType;
        public FakeStyle fakeStyle = FakeStyle.POP;

        public CharSequence title = "";
        public CharSequence message = "";
        public String tag = "";
        public String action = "";
        public String extra = "";
    }
    
    public enum FakeStyle {
        POP,
        NOTIFY,
    }
}
