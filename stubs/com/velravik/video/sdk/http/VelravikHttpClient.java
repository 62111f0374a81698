// Stand-in for the older vendor video SDK: its HTTP client. There is no server to reach: the
// requests go to the in-process platform (com.velravik.sdk.platform.stub.Platform), which answers
// on one port of ServerPorts.CMS_SERVER_PORTS; a request to any other port, or while the device
// has no network, fails as the network would.
package com.velravik.video.sdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.velravik.sdk.platform.stub.Platform;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.video.sdk.http.exception.HttpNetException;
import com.velravik.video.sdk.http.exception.HttpServerException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.base.ServerPorts;

import java.net.URI;
import java.net.URISyntaxException;

public class VelravikHttpClient {

    /** Command of a sign-in request (parameters username, password, app_type). */
    public static final String CMD_USER_AUTH = "user_auth";

    /** The host name of the platform server. */
    public static final String PLATFORM_HOST = "platform.local";

    private static volatile String servingPort = ServerPorts.DEFAULT_CMS_SERVER_PORT;

    private final Context context;

    private VelravikHttpClient(Context context) {
        this.context = context;
    }

    public static VelravikHttpClient newApacheHttpClient(Context context) {
        return new VelravikHttpClient(context);
    }

    /** Act for runs and tests: the platform server moves to another port (one of CMS_SERVER_PORTS). */
    public static void moveServerPort(String port) {
        servingPort = port;
    }

    /** Whether the platform answers at this protocol, host and port. */
    public static boolean isServing(String protocol, String host, String port) {
        return ("http://".equals(protocol) || "https://".equals(protocol))
                && PLATFORM_HOST.equals(host) && servingPort.equals(port);
    }

    /** Carries the request out and returns what came back. */
    public Response execute(Request request) {
        if (!networkConnected()) {
            return new Response(request, null, new HttpNetException(HttpNetException.NetException.NetworkDisabled));
        }
        URI uri;
        try {
            uri = new URI(request.getUrl());
        } catch (URISyntaxException e) {
            return new Response(request, null, new HttpNetException(HttpNetException.NetException.NetworkError));
        }
        if (!isServing(uri.getScheme() + "://", uri.getHost(), String.valueOf(uri.getPort()))) {
            return new Response(request, null, new HttpNetException(HttpNetException.NetException.UnReachable));
        }
        if (CMD_USER_AUTH.equals(request.getCommand())) {
            return new Response(request, userAuth(request).toJson(), null);
        }
        return new Response(request, null, new HttpServerException(HttpServerException.ServerException.ServerReject));
    }

    private BaseResponse userAuth(Request request) {
        String username = request.getParam("username");
        try {
            Platform.get().login(username, request.getParam("password"));
            JsonObject body = new JsonObject();
            body.addProperty("user_id", Platform.get().userToken(username));
            return new BaseResponse(0, "", body);
        } catch (PlatformApiError e) {
            return new BaseResponse(e.getPlatformErrorCode(), e.getMessage(), null);
        }
    }

    private boolean networkConnected() {
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null || info.isConnected();
    }
}
