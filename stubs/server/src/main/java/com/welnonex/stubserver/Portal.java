// Stand-in server for the energy-management portal and the identity (sign-in) service, used by runs and tests.
package com.welnonex.stubserver;

import static com.welnonex.stubserver.StubServer.*;

import com.google.gson.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.*;
import java.time.temporal.*;
import java.util.*;
import java.util.regex.Pattern;
import java.util.stream.*;
import javax.imageio.ImageIO;

/** Users and settings, sites, hours and holidays, report subscriptions, configuration tasks, savings. */
final class Portal {
    private static final String V1 = "/publicApi/portal/v1/users/{u}/", V2 = "/publicApi/portal/v2/users/{u}/";
    private static final String REPORTS = "/publicApi/services/report/v2/{u}/", BILLING = "/publicApi/billing/v1/users/{u}/site/{s}/";
    private static final List<String> HOLIDAYS = List.of("NewYears", "Easter", "Memorial", "July4", "Labor", "Thanksgiving", "Christmas");
    private final StubServer s;

    Portal(StubServer s) {
        this.s = s;
        s.open("POST", "/publicApi/services/auth/login", this::login);
        // In this stub, any non-blank recaptcha_response_field gives result 1 and a blank or
        // absent one gives 0, whatever the text is. A real reCAPTCHA check instead verifies the
        // response token with that service.
        s.open("POST", "/publicApi/services/auth/verifyCaptcha", r -> obj("result", r.q.getOrDefault("recaptcha_response_field", "").isBlank() ? 0 : 1));
        s.open("POST", "/publicApi/services/auth/resetPasswordByUsername", r -> {
            JsonObject u = Optional.ofNullable(s.user(r.q("username"))).orElseThrow(() -> fail(404, "user.not.found", "Unknown user " + r.q("username")));
            if (b(u, "ssoEnabled") || Stream.of("firstName", "lastName", "email").anyMatch(k -> !s(u, k).equalsIgnoreCase(r.q(k).trim()))) {
                throw fail(400, "password.reset.refused", "The details do not match an account whose password can be reset here");
            }
            u.addProperty("passwordResetRequested", s.now());
            return ok();
        });
        s.get("/publicApi/portal/v1/token", r -> r.session.xsrf);
        s.post("/publicApi/services/auth/updateUserInfo", this::result);
        s.post("/publicApi/services/user/updateUserSettings", this::updateSettings);
        s.get(V1 + "users/{name}", r -> {
            if (!r.p(1).equalsIgnoreCase(s(r.user, "username"))) throw fail(403, "user.mismatch", "Not allowed for user " + r.p(1));
            return pick(r.user, "id username email firstName lastName locale measurementArea ssoEnabled measurementMass measurementLength "
                + "measurementTemperature role capabilities", "passwordExpiryDate", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(l(r.user, "passwordExpires"))));
        });
        s.get(V1 + "userPreferences", r -> pick(r.user, "mobileLogLevel username", "enduserPreferencesId", l(r.user, "id")));
        s.get(V1 + "sites", r -> each(s.db, "sites").filter(site -> a(r.user, "sites").contains(site.get("id"))).map(site -> pick(site,
            "id uuid tenantId tenantName name description address1 address2 province city postalCode country timezone latitude longitude "
                + "commissionDate controlDate hasSolar hasControl active", "zipcode", site.get("postalCode"), "phone", a(site, "phone").asList().stream().map(p -> obj("number", p)),
            "squareFootage", String.valueOf("SQUARE_METER".equals(s(r.user, "measurementArea")) ? round(d(site, "squareFootage") / 10.7639, 1) : d(site, "squareFootage")))));
        s.get(V1 + "lastConfigUpdateTimestamp/{s}", r -> obj("lastConfigUpdateTimestamp", l(s.site(r, r.p(1)), "configUpdated")));
        s.get("/publicApi/services/user/premises/{s}/firmwareTypes", r -> obj("result", pick(s.site(r, r.p(0)), "firmwareTypes")));
        s.get("/publicApi/commissioning/v1/users/{u}/commissioningFile/{s}", this::files);
        s.get(V1 + "hours", this::siteHours);
        s.get(V1 + "holidaySchedule/{s}", r -> {
            JsonObject site = s.site(r, r.p(1));
            return each(site, "hours").flatMap(h -> each(h, "custom").map(c -> obj("OpenTime", c.get("open"), "HolidayName", c.get("name"), "HolidayDate", c.get("date"),
                "CloseTime", c.get("close"), "StandardHoliday", HOLIDAYS.contains(s(c, "name").replaceAll("_\\d{4}$", "")), "type", h.get("hoursName"),
                "endpointId", s(o(site, "endpoint"), "id"))));
        });
        s.get(V1 + "cannedHolidays", r -> obj("holidays", HOLIDAYS.stream().map(n -> obj("holidayName", n,
            "holidayDate", List.of(holiday(n, Integer.parseInt(r.q("year"))).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())))));
        s.post(V2 + "saveRegularhours", this::saveRegularHours);
        s.post(V2 + "saveCustomHours", r -> saveCustomHours(r, false));
        s.post(V2 + "removeCustomHours", r -> saveCustomHours(r, true));
        s.get(REPORTS + "systemReport", r -> reports(r, false));
        s.get(REPORTS + "getAllSystemReportStatus/{id}", r -> reports(r, true));
        s.post(REPORTS + "runSystemReport", r -> subscribe(r, r.q("systemReportId"), true));
        s.put(REPORTS + "unsubscribeSystemReport/{id}", r -> subscribe(r, r.p(1), false));
        s.post("/publicApi/services/user/getConfigTasks", this::tasks);
        s.post("/publicApi/services/user/getConfigTaskDetails", this::taskDetails);
        s.get("/publicApi/weather/v1/users/{u}/hddcdddata", this::degreeDays);
        s.get(BILLING + "selfservereportdata", this::savings);
        s.get(BILLING + "selfservemodaldata", r -> List.of(modal(s.site(r, r.p(1)))));
        s.post(BILLING + "selfservemodaldata", this::saveBills);
        s.post(BILLING + "savingSettings", r -> {
            need(r, "SITE_SAVINGS_CREATE_BILLS");
            JsonObject body = r.json();
            if (d(body, "kwhRate") <= 0 || String.valueOf(s(body, "currency")).isBlank()) throw fail(400, "rate.invalid", "The rate must be positive and have a currency");
            merge(o(s.site(r, r.p(1)), "billing"), pick(body, "kwhRate currency"));
            return ok();
        });
    }

    //
    // -- Users
    //

    /** Form sign-in with the password or with "Bearer <access token>"; opens a session. */
    private Object login(Req r) {
        JsonObject u = s.user(r.q("username"));
        String password = r.q("password");
        Session bearer = s.sessions.get(password.replaceFirst("^Bearer ", ""));
        if (u == null || !(password.startsWith("Bearer ") ? bearer != null && bearer.user.equals(s(u, "username")) && bearer.expires > s.now()
            : !s(u, "password").isEmpty() && password.equals(s(u, "password")))) {
            throw new Fail(401, "login.bad.credentials", "BadCredentialsException", "Invalid user name or password");
        }
        if (b(u, "disabled")) throw new Fail(403, "user.disabled", "UserDisabledException", "The account is disabled");
        return obj("userDetails", pick(u, "id username firstName lastName email"), "lastReadNewsFile", 0, "isEulaAccepted", true, "tid", s.issue(s(u, "username")).tid);
    }

    private Object result(Req r) { return obj("result", obj("status", true, "tid", r.session.tid, "userId", s(r.user, "id"))); }

    /** Either the password change (oldPassword, newPassword, newPasswordConfirm) or the change of the settings. */
    private Object updateSettings(Req r) {
        JsonObject u = r.user;
        if (!r.q("username").equalsIgnoreCase(s(u, "username"))) throw fail(403, "user.mismatch", "Not allowed for user " + r.q("username"));
        if (r.q.containsKey("oldPassword")) {
            String old = r.q("oldPassword"), password = r.q("newPassword");
            if (b(u, "ssoEnabled")) throw fail(400, "password.change.sso", "The password of this account is managed by its sign-in provider");
            if (!old.equals(s(u, "password"))) throw fail(400, "password.old.incorrect", "The current password is incorrect");
            if (!password.equals(r.q("newPasswordConfirm"))) throw fail(400, "password.confirm.mismatch", "The new passwords do not match");
            if (password.length() < l(o(s.db, "config"), "minPasswordLength") || password.length() > 50 || password.equals(old)
                || Stream.of("[a-z]", "[A-Z]", "\\d", "[^a-zA-Z\\d]").filter(c -> Pattern.compile(c).matcher(password).find()).count() < 3) {
                throw fail(400, "password.policy", "The new password does not meet the password policy");
            }
            u.addProperty("password", password);
            u.addProperty("passwordExpires", s.now() + 90 * 86_400_000L);
            return result(r);
        }
        String[][] settings = {{"emailAddress", "email", "[^@\\s]+@[^@\\s]+\\.[^@\\s]+"}, {"language", "locale", "en_US|fr_CA"},
            {"unitArea", "measurementArea", "SQUARE_FOOT|SQUARE_METER"}, {"unitMass", "measurementMass", "POUND|KILOGRAM"},
            {"unitLength", "measurementLength", "FOOT|METER"}, {"unitTemperature", "measurementTemperature", "FAHRENHEIT|CELSIUS"}};
        for (String[] k : settings) if (!r.q(k[0]).matches(k[2])) throw fail(400, "setting.invalid", "Invalid " + k[0] + " " + r.q(k[0]));
        for (String[] k : settings) u.addProperty(k[1], r.q(k[0]));
        return result(r);
    }

    //
    // -- Sites, hours and holidays
    //

    private Object files(Req r) throws Exception {
        need(r, "FILE_MANAGEMENT");
        JsonObject site = s.site(r, r.p(1));
        List<JsonObject> files = new ArrayList<>();
        for (JsonObject f : each(site, "files").toList()) { // a picture drawn from the file name
            BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 160 * 120; i++) img.setRGB(i % 160, i / 160, s(f, "fileName").hashCode() * (1 + i % 160 / 40 + i / 160 / 30) & 0xffffff);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            files.add(pick(f, "fileName notes", "commissioningFileUuid", s(site, "uuid") + "-" + files.size(), "premisesUuid", s(site, "uuid"),
                "imageFilePath", "/commissioning/" + s(site, "id") + "/" + s(f, "fileName"), "fileSize", png.size(), "fileType", "image/png",
                "image", Base64.getEncoder().encodeToString(png.toByteArray()), "allowDelete", false, "visible", true));
        }
        return files;
    }

    private Object siteHours(Req r) {
        JsonObject site = s.site(r, r.q("siteId"));
        return each(site, "hours").map(h -> {
            JsonObject json = merge(pick(h, "hoursId hoursName orderOfHour", "impactedHvac", impacted(site, h, "hvacs", "hvacId"),
                "impactedLoads", impacted(site, h, "loads", "loadId"), "custom", each(h, "custom").map(c -> {
                    int[] md = monthDay(s(c, "date"));
                    return obj("name", c.get("name"), "monthOfYear", md[0], "dayOfMonth", md[1], "year", md[2] == 0 ? null : md[2],
                        "hours", obj("openTimeOfDay", c.get("open"), "closeTimeOfDay", c.get("close")));
                })), pick(site, IDS, "endpointId", s(o(site, "endpoint"), "id")));
            o(h, "week").entrySet().forEach(e -> json.add(e.getKey().toLowerCase(Locale.US),
                obj("openTimeOfDay", e.getValue().getAsJsonArray().get(0), "closeTimeOfDay", e.getValue().getAsJsonArray().get(1))));
            return json;
        });
    }

    private static Stream<JsonElement> impacted(JsonObject site, JsonObject hours, String list, String key) {
        return each(site, list).filter(x -> s(hours, "hoursName").equalsIgnoreCase(s(x, "hours"))).map(x -> x.get(key));
    }

    static LocalDate holiday(String name, int year) {
        return switch (name) {
            case "NewYears" -> LocalDate.of(year, 1, 1);
            case "Easter" -> { // the Gregorian computus
                int a = year % 19, b = year / 100, c = year % 100, d = (19 * a + b - b / 4 - (b - (b + 8) / 25 + 1) / 3 + 15) % 30;
                int e = (32 + 2 * (b % 4) + 2 * (c / 4) - d - c % 4) % 7, f = d + e - 7 * ((a + 11 * d + 22 * e) / 451) + 114;
                yield LocalDate.of(year, f / 31, f % 31 + 1);
            }
            case "Memorial" -> LocalDate.of(year, 5, 31).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            case "July4" -> LocalDate.of(year, 7, 4);
            case "Labor" -> LocalDate.of(year, 9, 1).with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY));
            case "Thanksgiving" -> LocalDate.of(year, 11, 1).with(TemporalAdjusters.dayOfWeekInMonth(4, DayOfWeek.THURSDAY));
            default -> LocalDate.of(year, 12, 25);
        };
    }

    /** The hours of each requested site that a request names by type (hours name) or order. */
    private Stream<JsonObject[]> requested(Req r, JsonObject body, String list) {
        return a(body, "premisesIds").asList().stream().map(id -> s.site(r, id.getAsString())).flatMap(site -> each(body, list).map(req -> new JsonObject[]{site,
            each(site, "hours").filter(h -> s(h, "hoursName").equalsIgnoreCase(s(req, "type")) || l(h, "orderOfHour") == l(req, "orderOfHour")).findFirst()
                .orElseThrow(() -> fail(404, "hours.not.found", "Unknown hours " + s(req, "type"))), req}));
    }

    private static String time(String time) {
        String t = time == null || time.isEmpty() ? "00:00" : time;
        minutes(t);
        return t;
    }

    private static void checkOrder(String open, String close) {
        if (minutes(open) > minutes(close) || minutes(open) == minutes(close) && minutes(open) != 0) {
            throw fail(400, "hours.invalid", "The opening time " + open + " must come before the closing time " + close);
        }
    }

    private Object saveRegularHours(Req r) {
        need(r, "HOURS_EDIT");
        JsonObject body = r.json();
        requested(r, body, "regularHours").forEach(x -> each(x[2], "hours").forEach(day -> {
            String name = s(day, "dayOfWeek").substring(0, 1).toUpperCase(Locale.US) + s(day, "dayOfWeek").substring(1).toLowerCase(Locale.US);
            JsonArray times = o(x[1], "week").getAsJsonArray(name);
            if (times == null) throw fail(400, "day.invalid", "Invalid day " + s(day, "dayOfWeek"));
            String open = has(day, "openTime") ? time(s(day, "openTime")) : times.get(0).getAsString();
            String close = has(day, "closeTime") ? time(s(day, "closeTime")) : times.get(1).getAsString();
            checkOrder(open, close);
            o(x[1], "week").add(name, json(List.of(open, close)));
        }));
        a(body, "premisesIds").forEach(id -> s.task(r, s.site(r, id.getAsString()), "REGULAR_HOURS_UPDATE", s(body, "notes")));
        return ok();
    }

    /** Adds or changes custom hours by holiday name, or removes them (actionType delete, or removeCustomHours; a yearly name matches all its years). */
    private Object saveCustomHours(Req r, boolean remove) {
        need(r, "HOURS_EDIT");
        JsonObject body = r.json();
        requested(r, body, "customHours").forEach(x -> each(x[2], "hours").forEach(day -> {
            JsonArray custom = a(x[1], "custom");
            String name = s(day, "holidayName").replaceAll("^(Other-)+", ""), action = String.valueOf(s(day, "actionType"));
            boolean delete = remove || action.equals("delete");
            List<JsonElement> same = custom.asList().stream().filter(c -> s(c.getAsJsonObject(), "name").equalsIgnoreCase(name)
                || s(c.getAsJsonObject(), "name").replaceAll("_\\d{4}$", "").equalsIgnoreCase(name)).toList();
            if (delete && same.isEmpty()) throw fail(404, "custom.hours.not.found", "No custom hours named " + name);
            if (action.equals("original")) return;
            same.forEach(custom::remove);
            if (delete) return;
            int[] md = monthDay(s(day, "holidayDate"));
            String open = time(s(day, "openTime")), close = time(s(day, "closeTime"));
            checkOrder(open, close);
            custom.add(obj("name", name, "date", String.format("%02d/%02d", md[0], md[1]) + (md[2] == 0 ? "" : "/" + md[2]), "open", open, "close", close));
        }));
        a(body, "premisesIds").forEach(id -> s.task(r, s.site(r, id.getAsString()), remove ? "REMOVE_CUSTOM_HOURS" : "HOLIDAY_HOURS_UPDATE", s(body, "notes")));
        return ok();
    }

    //
    // -- Report subscriptions and configuration tasks
    //

    private Object reports(Req r, boolean subscribedOnly) {
        if (subscribedOnly && !r.p(1).equals(s(r.user, "id"))) throw fail(403, "user.mismatch", "Not allowed for user id " + r.p(1));
        return each(s.db, "reports").filter(x -> b(x, "active") && (!subscribedOnly || a(r.user, "reports").contains(x.get("systemReportId"))))
            .map(x -> merge(obj("enduserId", l(r.user, "id"), "isSubscribed", a(r.user, "reports").contains(x.get("systemReportId"))), x));
    }

    private Object subscribe(Req r, String reportIds, boolean on) {
        need(r, "REPORT_QUICK_SUBSCRIBE");
        if (!r.q("enduserId").equals(s(r.user, "id"))) throw fail(403, "user.mismatch", "Not allowed for user id " + r.q("enduserId"));
        for (String id : reportIds.split(",")) {
            JsonPrimitive key = new JsonPrimitive(Long.parseLong(id.trim()));
            if (each(s.db, "reports").noneMatch(x -> x.get("systemReportId").equals(key))) throw fail(404, "report.not.found", "Unknown report " + id);
            a(r.user, "reports").remove(key);
            if (on) a(r.user, "reports").add(key);
        }
        return ok();
    }

    /** The tasks of the requested premises that are the user's, newest first. */
    private Stream<JsonObject> userTasks(Req r) {
        List<String> ids = a(r.json(), "premisesIds").asList().stream().map(JsonElement::getAsString).toList();
        return each(s.db, "tasks").filter(t -> ids.contains(s(t, "premisesId")) && a(r.user, "sites").contains(t.get("premisesId")))
            .sorted(Comparator.comparingLong(t -> -l(t, "created")));
    }

    private Object tasks(Req r) {
        return obj("result", userTasks(r).filter(t -> !r.q.containsKey("source") || r.q.get("source").equalsIgnoreCase(s(t, "source"))).map(t -> {
            String status = s.taskStatus(t);
            return pick(t, "id premisesId submittedBy note commandType", "creationDate", l(t, "created"), "command", obj("premisesIds", List.of(s(t, "premisesId"))).toString(),
                "siteName", each(s.db, "sites").filter(x -> x.get("id").equals(t.get("premisesId"))).findFirst().map(x -> x.get("name")).orElse(null),
                "total", 1, "pending", status.equals("PENDING") ? 1 : 0, "succeeded", status.equals("SUCCEEDED") ? 1 : 0, "retrying", 0, "failed", status.equals("FAILED") ? 1 : 0);
        }));
    }

    private Object taskDetails(Req r) {
        long id = Long.parseLong(r.q("eclAuditId"));
        JsonObject t = userTasks(r).filter(x -> l(x, "id") == id).findFirst().orElseThrow(() -> fail(404, "task.not.found", "Unknown task " + id));
        String status = s.taskStatus(t);
        return obj("result", List.of(pick(t, "id premisesId", "status", status, "exception", status.equals("FAILED") ? "The site's controller did not respond" : null,
            "lastDelivered", status.equals("PENDING") ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(l(t, "created") + l(o(s.db, "config"), "taskSeconds") * 1000L)))));
    }

    //
    // -- Savings
    //

    private Object degreeDays(Req r) {
        String zip = r.q("zipcode").replace(" ", "");
        JsonObject site = each(s.db, "sites").filter(x -> s(x, "postalCode").replace(" ", "").equalsIgnoreCase(zip) && s(x, "country").equalsIgnoreCase(r.q("country")))
            .findFirst().orElseThrow(() -> fail(404, "zipcode.not.found", "No weather for " + zip));
        LocalDate from = LocalDate.parse(r.q("startDate").substring(0, 10)), to = LocalDate.parse(r.q("endDate").substring(0, 10));
        if (to.isBefore(from)) throw fail(400, "period.invalid", "The end date is before the start date");
        double[] dd = Energy.degreeDays(site, from, to);
        return List.of(obj("hdd", round(dd[0], 1), "cdd", round(dd[1], 1), "zipcode", r.q("zipcode"), "country", r.q("country"), "startTime", from, "endTime", to));
    }

    /** The site's bills; at first use, monthly utility bills of the site's consumption: 12 before its control date, the rest up to last month. */
    private JsonArray bills(JsonObject site) {
        JsonObject billing = o(site, "billing");
        if (!billing.has("bills")) {
            LocalDate control = LocalDate.parse(s(site, "controlDate")), month = s.nowAt(site).toLocalDate().withDayOfMonth(1);
            Stream<LocalDate> starts = Stream.concat(IntStream.range(0, 12).mapToObj(i -> control.minusMonths(12 - i)),
                LongStream.range(0, l(billing, "months") - 12).mapToObj(i -> month.minusMonths(l(billing, "months") - 12 - i)));
            billing.add("bills", json(starts.map(begin -> {
                LocalDate end = begin.plusMonths(1).minusDays(1);
                double[] dd = Energy.degreeDays(site, begin, end);
                return obj("dataSource", "UTILITY", "beginReadDate", begin, "endReadDate", end, "usage", Math.round(Energy.energy(site, begin, end)), "servDesc", "Electricity",
                    "unit", "kWh", "baselineDataType", end.isBefore(control) ? "baseline" : "post", "hdd", round(dd[0], 1), "cdd", round(dd[1], 1));
            })));
        }
        return billing.getAsJsonArray("bills");
    }

    private static double days(JsonObject bill) {
        return ChronoUnit.DAYS.between(LocalDate.parse(s(bill, "beginReadDate")), LocalDate.parse(s(bill, "endReadDate"))) + 1;
    }

    /** usage/day = a + b·HDD/day + c·CDD/day, least squares over the baseline bills: {a, b, c, r²}. */
    private double[] model(JsonObject site) {
        List<double[]> rows = bills(site).asList().stream().map(JsonElement::getAsJsonObject).filter(x -> "baseline".equals(s(x, "baselineDataType")))
            .map(x -> new double[]{1, d(x, "hdd") / days(x), d(x, "cdd") / days(x), d(x, "usage") / days(x)}).toList();
        double[][] m = new double[3][4];
        for (double[] row : rows) for (int i = 0; i < 3; i++) for (int j = 0; j < 4; j++) m[i][j] += row[i] * row[j];
        double[] x = new double[4];
        if (rows.isEmpty()) return x;
        m[1][1] += 1e-6;
        m[2][2] += 1e-6;
        for (int i = 0; i < 3; i++) for (int k = i + 1; k < 3; k++) for (int j = 3; j >= i; j--) m[k][j] -= m[k][i] / m[i][i] * m[i][j];
        for (int i = 2; i >= 0; i--) x[i] = (m[i][3] - (i < 2 ? m[i][i + 1] * x[i + 1] : 0) - (i < 1 ? m[i][2] * x[2] : 0)) / m[i][i];
        double mean = rows.stream().mapToDouble(row -> row[3]).average().orElse(0);
        double ssr = rows.stream().mapToDouble(row -> Math.pow(row[3] - x[0] - x[1] * row[1] - x[2] * row[2], 2)).sum();
        double sst = rows.stream().mapToDouble(row -> Math.pow(row[3] - mean, 2)).sum();
        x[3] = sst == 0 ? 0 : 1 - ssr / sst;
        return x;
    }

    private static String formula(double[] m) { return String.format(Locale.US, "kWh/day = %.1f + %.2f x HDD/day + %.2f x CDD/day", m[0], m[1], m[2]); }

    private JsonObject modal(JsonObject site) {
        double[] m = model(site);
        return pick(site, "siteId siteUuid commissionDate controlDate postalCode", "siteName", site.get("name"), "siteState", site.get("province"),
            "siteCountry", site.get("country"), "baseline_r2", round(m[3], 3), "regressionModel", formula(m), "kwhRate", s(o(site, "billing"), "kwhRate"),
            "regressionMessage", m[3] >= 0.75 ? "The weather explains the baseline well" : "The weather explains the baseline poorly",
            "currency", o(site, "billing").get("currency"), "billingData", bills(site));
    }

    private Object savings(Req r) {
        need(r, "SITE_SAVINGS_VIEW");
        JsonObject site = s.site(r, r.p(1));
        double[] m = model(site), total = new double[4];
        List<JsonObject> monthly = new ArrayList<>();
        SortedSet<String> dates = new TreeSet<>();
        for (JsonObject bill : bills(site).asList().stream().map(JsonElement::getAsJsonObject).filter(x -> "post".equals(s(x, "baselineDataType"))).toList()) {
            double days = days(bill), hdd = d(bill, "hdd"), cdd = d(bill, "cdd");
            double[] v = {(m[0] + m[1] * hdd / days + m[2] * cdd / days) * days, d(bill, "usage"), hdd, cdd};
            for (int i = 0; i < 4; i++) total[i] += v[i];
            dates.addAll(List.of(s(bill, "beginReadDate"), s(bill, "endReadDate")));
            monthly.add(report(site, m, s(bill, "beginReadDate"), s(bill, "endReadDate"), v));
        }
        return obj("billingDataSummary", dates.isEmpty() ? List.of() : List.of(report(site, m, dates.first(), dates.last(), total)), "billingDataMonthly", monthly);
    }

    /** A SavingReport of v = {baseline usage, usage, hdd, cdd}. */
    private static JsonObject report(JsonObject site, double[] m, String begin, String end, double[] v) {
        double rate = d(o(site, "billing"), "kwhRate"), saved = v[0] - v[1], percent = v[0] == 0 ? 0 : saved * 100 / v[0];
        return pick(site, "siteId siteUuid commissionDate", "siteName", site.get("name"), "siteState", site.get("province"), "dataSource", "UTILITY",
            "beginReadDate", begin, "endReadDate", end, "baselineUsage", round(v[0], 0), "usage", round(v[1], 0), "kWhRate", rate,
            "currency", o(site, "billing").get("currency"), "kwhSavings", round(saved, 0), "percentReduction", round(percent, 1), "baseline_r2", round(m[3], 3),
            "regressionModel", formula(m), "monetarySavings", round(saved * rate, 2), "unit", "kWh", "hdd", round(v[2], 1), "cdd", round(v[3], 1),
            "baselineUsage_str", String.format(Locale.US, "%,.0f", v[0]), "usage_str", String.format(Locale.US, "%,.0f", v[1]),
            "kwhSavings_str", String.format(Locale.US, "%,.0f", saved), "percentReduction_str", String.format(Locale.US, "%.1f%%", percent),
            "monetarySavings_str", String.format(Locale.US, "%,.2f", saved * rate), "baseline_r2_str", String.format(Locale.US, "%.3f", m[3]));
    }

    /** Replaces the bills; missing degree days and baseline types are computed. */
    private Object saveBills(Req r) {
        need(r, "SITE_SAVINGS_CREATE_BILLS");
        JsonObject site = s.site(r, r.p(1)), body = r.json();
        if (!has(body, "selfServeBillingData")) throw fail(400, "bills.missing", "selfServeBillingData is missing");
        o(site, "billing").add("bills", json(each(body, "selfServeBillingData").map(bill -> {
            LocalDate begin = LocalDate.parse(s(bill, "beginReadDate")), end = LocalDate.parse(s(bill, "endReadDate"));
            if (end.isBefore(begin) || d(bill, "usage") < 0) throw fail(400, "bill.invalid", "Invalid bill " + begin + " to " + end);
            double[] dd = Energy.degreeDays(site, begin, end);
            return merge(obj("hdd", round(dd[0], 1), "cdd", round(dd[1], 1), "baselineDataType",
                end.isBefore(LocalDate.parse(s(site, "controlDate"))) ? "baseline" : "post"), bill.deepCopy());
        })));
        return ok();
    }
}
