// Stand-in server for the energy-management portal and the identity (sign-in) service, used by runs and tests.
package com.welnonex.stubserver;

import static com.welnonex.stubserver.StubServer.*;

import com.google.gson.JsonObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;

/**
 * The identity service: tenant lookup, an authorize page that signs the user in at once and redirects to the
 * app with a code, the exchange of the code for tokens (checking the PKCE verifier), refresh and logout. The token
 * answers set a cookie naming their session; logout ends the session that the cookie names.
 */
final class Identity {
    private static final String COOKIE = "identity_session";
    private final Map<String, JsonObject> codes = new HashMap<>();

    Identity(StubServer s) {
        s.open("GET", "/identity/users/{name}", r -> {
            JsonObject u = Optional.ofNullable(s.user(r.p(0))).orElseThrow(() -> fail(404, "user.not.found", "Unknown user " + r.p(0)));
            String host = Optional.ofNullable(r.headers.getFirst("Host")).orElse("127.0.0.1:" + s.port());
            return pick(u, "username locale", "identityProviderUrl", "http://" + host + "/identity/authorize", "identityProviderId", s(u, "idp"));
        });
        // answers 302 to app_id?code=…&state=… (or ?error=… for an unknown user or identity provider)
        s.open("GET", "/identity/authorize", r -> {
            JsonObject u = s.user(r.q("user_id"));
            String query = u == null ? "error=unknown_user" : !s(u, "idp").equals(r.q("idp_id")) ? "error=unknown_identity_provider" : "code=" + StubServer.token();
            if (query.startsWith("code=")) codes.put(query.substring(5), obj("user", s(u, "username"), "appId", r.q("app_id"),
                "challenge", r.q.get("client_challenge"), "method", r.q.get("client_challenge_method"), "expires", s.now() + 600_000));
            if (r.q.containsKey("client_state")) query += "&state=" + URLEncoder.encode(r.q.get("client_state"), StandardCharsets.UTF_8);
            return new Answer(302, Map.of("Location", r.q("app_id") + (r.q("app_id").contains("?") ? "&" : "?") + query));
        });
        s.open("GET", "/identity/oauth/token", r -> {
            JsonObject code = codes.remove(r.q("code"));
            if (code == null || l(code, "expires") < s.now() || !s(code, "appId").equals(r.q("app_id"))) {
                throw fail(400, "invalid_grant", "The authorization code is not valid for this app");
            }
            String verifier = r.q("client_verifier"), challenge = s(code, "challenge");
            String derived = !"S256".equals(s(code, "method")) ? verifier : Base64.getUrlEncoder().withoutPadding()
                .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
            if (challenge != null && !challenge.equals(derived)) throw fail(400, "invalid_grant", "The client verifier does not match the challenge");
            return tokens(s, s.issue(s(code, "user")));
        });
        s.open("POST", "/identity/oauth/refresh", r -> {
            JsonObject body = r.json();
            Session old = s.sessions.values().stream().filter(t -> t.refresh.equals(s(body, "refresh_token"))).findFirst().orElse(null);
            if (old == null || body.has("access_token") && !old.access.equals(s(body, "access_token"))) {
                throw new Fail(401, "invalid_token", "SessionTimeoutException", "The refresh token is not valid");
            }
            s.sessions.remove(old.access);
            return tokens(s, s.issue(old.user));
        });
        s.open("POST", "/identity/oauth/logout", r -> {
            String header = String.valueOf(r.headers.getFirst("Authorization"));
            if (header.startsWith("Bearer ")) s.sessions.remove(header.substring(7).trim());
            String id = Arrays.stream(String.valueOf(r.headers.getFirst("Cookie")).split(";")).map(String::trim)
                .filter(c -> c.startsWith(COOKIE + "=")).map(c -> c.substring(COOKIE.length() + 1)).findFirst().orElse(null);
            s.sessions.values().removeIf(t -> t.id.equals(id));
            return new Answer(200, Map.of("Set-Cookie", COOKIE + "=; Path=/identity; Max-Age=0"), ok());
        });
        s.open("GET", "/identity/configurationProperties", r -> pick(o(s.db, "config"), "sessionInactivityThreshold minPasswordLength"));
    }

    private static Answer tokens(StubServer s, Session t) {
        return new Answer(200, Map.of("Set-Cookie", COOKIE + "=" + t.id + "; Path=/identity"),
            obj("access_token", t.access, "refresh_token", t.refresh, "access_token_expires_in", l(o(s.db, "config"), "tokenSeconds")));
    }
}
