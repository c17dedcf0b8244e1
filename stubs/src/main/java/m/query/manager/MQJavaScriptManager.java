// Stand-in for the m.query framework (not served by any registry), written from the app's calls:
// base of the JavaScript bridges; subclasses add the @JavascriptInterface methods and use $.
package m.query.manager;

import m.query.main.MQManager;

public class MQJavaScriptManager {

    protected MQManager $;

    public MQJavaScriptManager(MQManager $) {
        this.$ = $;
    }
}
