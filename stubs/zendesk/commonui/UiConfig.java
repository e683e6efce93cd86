// Stand-in for the Zendesk Support SDK UI (zendesk.*, not served here): commonui.UiConfig, the
// settings a support screen is opened with. Written from the app's calls (util/ZendeskUtil.kt).
package zendesk.commonui;

public interface UiConfig {
}
