// Stand-in for the Zendesk Support SDK UI (zendesk.*, not served here): support.guide.HelpCenterActivity,
// the help centre screen. Written from the app's calls (util/ZendeskUtil.kt). There is no help
// centre here: show() opens nothing.
package zendesk.support.guide;

import android.content.Context;

import zendesk.commonui.UiConfig;

public class HelpCenterActivity {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public void show(Context context, UiConfig... configs) {
        }
    }
}
