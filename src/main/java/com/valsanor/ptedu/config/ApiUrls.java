/*
 * Endpoint URL templates built by appending fixed paths to a base URL. Numbered placeholders such
 * as {0} and a {TOKEN} marker stay in the strings for callers to fill. Many templates also fix the
 * app parameter in the query.
 */
package com.valsanor.ptedu.config;

public class ApiUrls {

    /**
     * Reads the ptedu.server system property on every call and falls back to the built-in default.
     * The base must end with a slash, because paths are appended with no separator.
     */
    public static final String baseUrl() {
        return System.getProperty("ptedu.server", "http://www.app-backend.example/index.php/");
    }

    /**
     * Every constant is computed once at class initialisation. Setting ptedu.server after ApiUrls
     * has loaded changes baseUrl() but none of these fields. For example, a base ending in "/"
     * makes this field that base followed by api/article/categorys?pid={0}.
     */
    public final static String articleCategoriesUrl = ApiUrls.baseUrl() + "api/article/categorys?pid={0}";

    /**
     * {0} takes the app version and {1} the channel.
     */
    public final static String configUrl = ApiUrls.baseUrl() + "plugin/app_config/api/getConfig?app=6&version={0}&channel={1}";

    public final static String alipayNotifyUrl = ApiUrls.baseUrl() + "api/wallet/notifyAlipayCoinOrder";

    public final static String coinOrderUrl = ApiUrls.baseUrl() + "api/wallet/unfiedCoinOrder";

    public final static String coinOrderDebugUrl = ApiUrls.baseUrl() + "api/wallet/unfiedCoinOrderDebug";

    /**
     * The token is marked by the named {TOKEN} placeholder rather than a numbered one; the
     * collection, wallet and task templates below use the same marker.
     */
    public final static String collectionRemoveUrl = ApiUrls.baseUrl() + "api/collection/remove?token={TOKEN}";

    public final static String userExistUrl = ApiUrls.baseUrl() + "api/user/exist?username={0}&app={1}";

    public final static String registerUrl = ApiUrls.baseUrl() + "api/user/register?installtime={0}";

    public final static String collectionListUrl = ApiUrls.baseUrl() + "api/collection/get?token={TOKEN}&page={0}&pageSize={1}";

    public final static String collectionExistUrl = ApiUrls.baseUrl() + "api/collection/exist?token={TOKEN}&post_id={0}";

    public final static String collectionAddUrl = ApiUrls.baseUrl() + "api/collection/add?token={TOKEN}";

    public final static String changeDownloadCoinUrl = ApiUrls.baseUrl() + "api/wallet/changeDownloadCoin?token={TOKEN}";

    public final static String createCoinOrderUrl = ApiUrls.baseUrl() + "api/wallet/createcoinorder?token={TOKEN}";

    public final static String changeVipUrl = ApiUrls.baseUrl() + "api/wallet/changeVip?token={TOKEN}";

    /**
     * These three wallet endpoints carry no token, only the fixed app value.
     */
    public final static String coinConsumeUrl = ApiUrls.baseUrl() + "api/wallet/coinConsume?app=6";

    public final static String coinChangeUrl = ApiUrls.baseUrl() + "api/wallet/coinChange?app=6";

    public final static String coinRechargeTypeUrl = ApiUrls.baseUrl() + "api/wallet/coinRechargeType?app=6";

    public final static String taskDoUrl = ApiUrls.baseUrl() + "api/task/dothis?token={TOKEN}&action={0}";

    public final static String taskListUrl = ApiUrls.baseUrl() + "api/task/all?token={TOKEN}&ct={0}&app=6";

    /**
     * Here the token is passed as the numbered {0} placeholder, not as {TOKEN}; the same applies
     * to refreshTokenUrl and userInfoUrl.
     */
    public final static String validTokenUrl = ApiUrls.baseUrl() + "api/user/validToken?token={0}";

    public final static String refreshTokenUrl = ApiUrls.baseUrl() + "api/user/refreshToken?token={0}";

    public final static String userInfoUrl = ApiUrls.baseUrl() + "api/user/getUserInfo?token={0}&third_party={1}";

    public final static String authUrl = ApiUrls.baseUrl() + "api/user/auth?scope=APP&app={0}&channel={1}";

    public final static String lessonDetailUrl = ApiUrls.baseUrl() + "api/lesson/detail?id={0}&version={1}&channel={2}&app=6";

    /**
     * Combines the {TOKEN} marker with the numbered id, version and channel placeholders.
     */
    public final static String lessonDetailAuthUrl = ApiUrls.baseUrl() + "api/lesson/detail?token={TOKEN}&id={0}&app=1&version={1}&channel={2}&app=6";

    public final static String slideItemsUrl = ApiUrls.baseUrl() + "api/slide/items?id={0}";

    public final static String orderResourceUrl = ApiUrls.baseUrl() + "/api/order/resource?token={TOKEN}";

    public final static String articleDetailAuthUrl = ApiUrls.baseUrl() + "api/article/detail?id={0}&token={TOKEN}&version={1}&channel={2}&app=6";

    public final static String articleDetailUrl = ApiUrls.baseUrl() + "api/article/detail?id={0}&version={1}&channel={2}&app=6";

    public final static String articleHitUrl = ApiUrls.baseUrl() + "api/article/addhit?id={0}";

    public final static String buyUrl = ApiUrls.baseUrl() + "api/wallet/buy?token={TOKEN}";

    /**
     * These four are portal web pages rather than API calls; each passes isapp=1 and disablePull=1
     * with a numbered id or uid.
     */
    public final static String artDetailPageUrl = ApiUrls.baseUrl() + "portal/page/art_detail?isapp=1&id={0}&disablePull=1&app=6";

    public final static String fileDetailPageUrl = ApiUrls.baseUrl() + "portal/page/file_detail?isapp=1&id={0}&disablePull=1&app=6";

    public final static String sharePageUrl = ApiUrls.baseUrl() + "portal/page/share_app?isapp=1&uid={0}&disablePull=1&app=6";

    public final static String lessonDetailPageUrl = ApiUrls.baseUrl() + "portal/page/les_detail?isapp=1&id={0}&disablePull=1&app=6";

    public final static String getOrderUrl = ApiUrls.baseUrl() + "api/wallet/getorder?orderid={0}";

    public final static String tipsUrl = ApiUrls.baseUrl() + "api/article/jiqiao?cates={0}";

    /**
     * The limit is fixed at 4; {0} is the type and {1} the categories.
     */
    public final static String homeRecommendUrl = ApiUrls.baseUrl() + "api/article/app_home_recommend?limit=4&type={0}&cates={1}";

    public final static String homeListUrl = ApiUrls.baseUrl() + "api/article/app_home_list?page={0}&pageSize={1}&cates={2}";

    /**
     * Placeholder order is type, page, pageSize, then categories, which differs from homeListUrl,
     * where page comes first.
     */
    public final static String articleListUrl = ApiUrls.baseUrl() + "api/article/getlist?type={0}&page={1}&pageSize={2}&cates={3}";

    public final static String userDeleteUrl = ApiUrls.baseUrl() + "api/user/delete?token={TOKEN}";
}
