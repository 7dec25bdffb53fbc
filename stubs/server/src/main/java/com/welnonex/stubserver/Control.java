// Stand-in server for the energy-management portal and the identity (sign-in) service, used by runs and tests.
package com.welnonex.stubserver;

import static com.welnonex.stubserver.StubServer.*;

import com.google.gson.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.*;
import java.util.stream.*;

/** The controllers at the sites: HVAC units (schedules, overrides, integration, health), lighting loads, refrigerators, real-time data. */
final class Control {
    /**
     * Registers the portal's HVAC, lighting-load, refrigerator and real-time-data routes on the
     * StubServer, and answers them from the site JSON records it hands out, which the write routes
     * edit in place. Each HVAC record holds an "occ" and an "unocc" period, policy deltas and an
     * "ovr" object of overrides keyed by kind; each load holds at most one "ovr". Overrides expire
     * lazily: active and activeLoad delete one whose end has passed when it is next read. Zone
     * temperatures, issues and real-time tables are computed from the clock, schedules and noise,
     * not stored. Override and schedule writes check permissions with need first and log a task
     * with s.task last.
     */
    private static final String V1 = "/publicApi/portal/v1/users/{u}/", V2 = "/publicApi/portal/v2/users/{u}/";
    /**
     * Permission names joined by |, in the form need and can take them.
     */
    private static final String OVERRIDERS = "OVERRIDES_SUPER_CREATE|OVERRIDES_IN_POLICY_CREATE|OVERRIDE_SUPER", SCHEDULERS = "EDIT_SCHEDULES|HVAC_SCHEDULES_EDIT";
    /**
     * Parallel by index: 0 is the heat setpoint, 1 the cool setpoint, 2 the HVAC mode and 3 the
     * fan mode, and code uses i < 2 to mean a setpoint. KINDS are the keys in periods and in the
     * "ovr" object; FIELDS are the API field prefixes.
     */
    private static final String[] KINDS = {"heat", "cool", "mode", "fan"}, FIELDS = {"heatSetpoint", "coolSetpoint", "hvacMode", "fanMode"};
    /**
     * Order matters: 0 and 1 are the per-period override deltas and 2 is the limit sent as
     * overridePolicyLimit; overrideHvac rebuilds these names as "max" or "maxMax" plus
     * "OverrideOccupiedDelta" or "OverrideUnoccupiedDelta".
     */
    private static final String[] DELTAS = {"maxOverrideOccupiedDelta", "maxOverrideUnoccupiedDelta", "maxMaxOverrideOccupiedDelta", "maxMaxOverrideUnoccupiedDelta"};
    /**
     * Row 0 holds heating and row 1 cooling report names, picked by issues with outdoor > 60; the
     * column comes from a second noise value times 3.
     */
    private static final String[][] ISSUES = {
        {"Zone below HSP - unit not heating", "Zone below HSP - unit working properly", "Unit not drawing power or heating"},
        {"Zone above CSP - unit not cooling", "Zone above CSP - unit working properly", "Unit not drawing power or cooling"}};
    private final StubServer s;

    Control(StubServer s) {
        this.s = s;
        // The site is looked up again inside the map for each unit. Deadband and deltas pass temp
        // with true, while absolute setpoints elsewhere pass false.
        s.get(V2 + "hvacs", r -> each(s.site(r, r.q("siteId")), "hvacs").map(h -> {
            JsonObject site = s.site(r, r.q("siteId")), json = merge(pick(h, "hvacId zoneName tstatId legacyApiUnitNo maxOverrideDurationMins maxMaxOverrideDurationMins hvacRecoveryAlgorithm dynamicSetpointAlgorithm",
                "periodIdOccupied", periodId(site, h, true), "periodIdUnoccupied", periodId(site, h, false), "deadband", temp(r, d(h, "deadband"), true),
                "byPassSchedule", obj("shutdown", false, "wakeup", false, "alarmPanelIntegration", false)), pick(site, IDS));
            for (String k : DELTAS) json.add(k, temp(r, d(h, k), true));
            return json;
        }));
        s.get(V1 + "hvacs/overrideStatus", r -> each(s.site(r, r.q("siteId")), "hvacs").map(h -> status(r, s.site(r, r.q("siteId")), h)));
        // Finds the site by endpoint, not by siteId, and lists two periods per unit, occupied
        // first. Each carries the raw °F value beside the converted one, and only the period id
        // matching its occupancy is set.
        s.get(V2 + "hvacs/multiPeriodSchedules", r -> {
            JsonObject site = s.siteOfEndpoint(r, r.q("endpointId"));
            return obj("siteInfo", pick(site, IDS), "periods", each(site, "hvacs").flatMap(h -> Stream.of(true, false).map(occ -> {
                JsonObject p = o(h, occ ? "occ" : "unocc");
                return pick(h, "hvacId", "startTime", p.get("start"), "startTimeOffsetMins", s(p, "startOff"), "endTime", p.get("end"), "endTimeOffsetMins", s(p, "endOff"),
                    "heatSetpointDegF", p.get("heat"), "heatSetpoint", temp(r, d(p, "heat"), false), "coolSetpointDegF", p.get("cool"),
                    "coolSetpoint", temp(r, d(p, "cool"), false), "hvacMode", p.get("mode"), "fanMode", p.get("fan"), "isOccupied", occ, "relativeToHours", h.get("hours"),
                    "periodIdOccupied", occ ? periodId(site, h, true) : null, "periodIdUnoccupied", occ ? null : periodId(site, h, false), "sensorOverride", b(h, "sensorOverride"));
            })), "overridePolicy", each(site, "hvacs").map(h -> pick(h, "hvacId", "overridePolicyLimit", temp(r, d(h, DELTAS[2]), true),
                "maxOverrideDuration", h.get("maxOverrideDurationMins"), "maxOverrideOccupied", temp(r, d(h, DELTAS[0]), true),
                "maxOverrideUnOccupied", temp(r, d(h, DELTAS[1]), true))));
        });
        s.post(V2 + "hvacs/multiPeriodSchedulesUpdate", this::saveSchedules);
        s.post(V1 + "hvacOverrideRequests", this::overrideHvac);
        // siteTheaterHvacId is site id * 100 + unit number, so site 12, unit 3 gives 1203; the PUT
        // below accepts that value as an item id. Until that PUT first touches a unit,
        // tagLastUpdated falls back to the site's configUpdated.
        s.get(V1 + "site/{s}/IntegratedSites", r -> {
            JsonObject site = s.site(r, r.p(1));
            return each(site, "hvacs").map(h -> merge(pick(site, "id name uuid description address1 address2 province city endpointId endpointUuid"),
                pick(h, "hvacId", "siteTheaterHvacId", l(site, "id") * 100 + l(h, "legacyApiUnitNo"), "tagNumber", h.get("tstatId"), "sourceData", "THEATER",
                    "scheduleIntegration", b(h, "integrated"), "hvacEnabled", b(h, "integrated"), "tagLastUpdated", has(h, "tagUpdated") ? h.get("tagUpdated") : site.get("configUpdated"))));
        });
        // Items apply in order. An unknown unit gives 404 and a missing hvacEnabled gives 400,
        // after earlier items have already been merged.
        s.put("/publicApi/integrations/v1/users/{u}/sites/{s}/sitesIntegrated", r -> {
            need(r, SCHEDULERS);
            JsonObject site = s.site(r, r.p(1));
            for (JsonObject item : each(r.json(), "updatesList").toList()) {
                JsonObject h = each(site, "hvacs").filter(x -> s(x, "hvacId").equals(s(item, "hvacId")) || l(site, "id") * 100 + l(x, "legacyApiUnitNo") == l(item, "id"))
                    .findFirst().orElseThrow(() -> fail(404, "device.not.found", "Unknown HVAC " + s(item, "hvacId")));
                if (!has(item, "hvacEnabled")) throw fail(400, "integration.invalid", "hvacEnabled is missing");
                merge(h, obj("integrated", b(item, "hvacEnabled"), "tagUpdated", s.now()));
            }
            return ok();
        });
        s.get(V1 + "sites/{s}/hvacissues", r -> issues(r, s.site(r, r.p(1)), day(r.q("startDate")), day(r.q("endDate"))));
        s.get(V1 + "sites/{s}/hvacissuescount", r -> {
            JsonObject site = s.site(r, r.p(1));
            List<JsonObject> issues = issues(r, site, day(r.q("startDate")), day(r.q("endDate")));
            return each(site, "hvacs").map(h -> {
                int[] n = new int[4]; // cooling, cooling without outliers, heating, heating without outliers
                issues.stream().filter(i -> s(i, "unitName").equals(s(h, "zoneName"))).forEach(i -> {
                    // A report name containing csp or cooling, in any case, counts as cooling
                    // (slots 0 and 1); every other name counts as heating (slots 2 and 3).
                    int k = s(i, "reportName").matches("(?i).*(csp|cooling).*") ? 0 : 2;
                    n[k]++;
                    // outlier is 0 or 1, so this adds 1 only for a non-outlier.
                    n[k + 1] += 1 - (int) l(i, "outlier");
                });
                return obj("unitName", h.get("zoneName"), "total_cooling_issues", n[0], "cooling_issues_excluding_outliers", n[1], "total_heating_issues", n[2],
                    "heating_issues_excluding_outliers", n[3]);
            });
        });
        s.get(V1 + "sites/{s}/lastissuesdate", r -> {
            JsonObject site = s.site(r, r.p(1));
            LocalDate today = s.nowAt(site).toLocalDate();
            // Covers the last 365 days; issues stops before today in UTC, so today never counts.
            List<JsonObject> issues = issues(r, site, today.minusDays(365), today);
            // issues are ordered by day, so keeping the last match gives the latest. It becomes
            // the epoch millis of that day's start in the site's zone, or null when there is none.
            return each(site, "hvacs").map(h -> obj("unitName", h.get("zoneName"), "lastIssueDate", issues.stream().filter(i -> s(i, "unitName").equals(s(h, "zoneName")))
                .reduce((x, y) -> y).map(i -> LocalDate.ofEpochDay(l(i, "day")).atStartOfDay(zone(site)).toInstant().toEpochMilli()).orElse(null)));
        });
        s.get(V1 + "loads", r -> {
            JsonObject site = s.site(r, r.q("siteId"));
            return each(site, "loads").map(ld -> merge(pick(ld, "loadId zoneName maxOverrideDurationMins maxMaxOverrideDurationMins hasAssociatedPhotoSensor hasAssociatedMotionSensor",
                "occupied", scheduledOn(site, ld, s.nowAt(site))), pick(site, IDS)));
        });
        s.get(V1 + "loads/weeklyByEndpoint", this::weekly);
        s.get(V1 + "loads/overrideStatus", r -> {
            JsonObject site = s.site(r, r.q("siteId"));
            return each(site, "loads").map(ld -> {
                JsonObject ov = activeLoad(ld);
                // With no live override the load reports SYSTEM and SCHEDULE with an expected end
                // of 0. scheduledLevel is 100 or 0 from the schedule alone, while currentLevel
                // follows the override.
                return merge(pick(ld, "loadId zoneName supportsPartialLoad maxOverrideDurationMins maxMaxOverrideDurationMins", "scheduledLevel",
                    scheduledOn(site, ld, s.nowAt(site)) ? 100 : 0, "currentLevel", level(site, ld), "loadOverrideCategory", ov == null ? "SYSTEM" : "MANUAL",
                    "loadOverrideSource", ov == null ? "SCHEDULE" : "MOBILE", "loadOverrideSourceId", ov == null ? null : ov.get("id"), "isLoadOverrideAllowed", b(site, "online"),
                    "recorded", s.now(), "loadOverrideExpectedEnd", ov == null ? 0 : l(ov, "end")), pick(site, IDS));
            });
        });
        s.get(V2 + "loads/schedules", r -> {
            JsonObject site = s.site(r, r.q("siteId"));
            // An always-on load reads as 00:00 to 24:00 with no hours; other loads read as open to
            // close of their hours, with offsets sent as strings. Every row claims scheduledLevel
            // 100 and occupied true.
            return each(site, "loads").map(ld -> merge(pick(ld, "loadId", "unitNo", s(ld, "unitNo"), "relativeToHours", b(ld, "always") ? "" : s(ld, "hours"),
                "startTimeOfDay", b(ld, "always") ? "00:00" : "open", "startTimeOffsetMins", String.valueOf(l(ld, "startOff")), "endTimeOfDay", b(ld, "always") ? "24:00" : "close",
                "endTimeOffsetMins", String.valueOf(l(ld, "endOff")), "scheduledLevel", "100", "considersPhotoSensor", b(ld, "hasAssociatedPhotoSensor"),
                "considersMotionSensor", b(ld, "hasAssociatedMotionSensor"), "occupied", true, "periodId", "LP" + s(site, "id") + "-" + s(ld, "loadId")), pick(site, IDS)));
        });
        s.post(V1 + "loadOverrideRequests", this::overrideLoad);
        s.get(V1 + "getRefrigerators/{s}", r -> {
            JsonObject site = s.site(r, r.p(1));
            // channels keeps only the site channels whose id is listed in the refrigerator's own
            // channels array.
            return each(site, "refrigerators").map(f -> pick(f, "genericDeviceId genericDeviceName refrigerationDeviceId refrigerationDeviceName", "siteId", site.get("id"),
                "siteUUID", site.get("uuid"), "endpointId", site.get("endpointId"), "endpointUUID", site.get("endpointUuid"), "channels", each(site, "channels")
                    .filter(c -> a(f, "channels").contains(c.get("id"))).map(c -> pick(c, "id category name measureType unitOfMeasure calcType"))));
        });
        s.get("/publicApi/services/data/premises/{s}", this::realTimeData);
    }

    /**
     * Keeps at most the first 10 characters, so only the yyyy-MM-dd part of a date-time is parsed;
     * a malformed date throws DateTimeParseException.
     */
    private static LocalDate day(String date) { return LocalDate.parse(date.substring(0, Math.min(10, date.length()))); }

    /**
     * Returns the first record of the list whose key equals id, or else a 404 naming the list.
     */
    private static JsonObject find(JsonObject site, String list, String key, String id) {
        return each(site, list).filter(x -> s(x, key).equals(id)).findFirst().orElseThrow(() -> fail(404, "device.not.found", "Unknown " + list + " " + id));
    }

    //
    // -- HVAC
    //

    private static String periodId(JsonObject site, JsonObject h, boolean occupied) { return "P" + s(site, "id") + "-" + s(h, "hvacId") + (occupied ? "-O" : "-U"); }

    /** Whether the unit's occupied period ("open", "close" of its hours or "HH:mm", plus offsets) holds at the time. */
    private static boolean occupied(JsonObject site, JsonObject h, ZonedDateTime t) {
        JsonObject occ = o(h, "occ");
        // oc holds the opening and closing minute of the unit's hours that day. Each end of the
        // period is "open", "close" or HH:mm, plus its offset. Example: opening 480 with start
        // "open" and startOff -30 gives 450, so 07:45 (465) is occupied when the end is later.
        int[] oc = openClose(site, s(h, "hours"), t.toLocalDate()), at = new int[2];
        for (int i = 0; i < 2; i++) {
            String time = s(occ, i == 0 ? "start" : "end");
            at[i] = (int) l(occ, i == 0 ? "startOff" : "endOff") + (time.equals("open") ? oc[0] : time.equals("close") ? oc[1] : minutes(time));
        }
        int m = t.getHour() * 60 + t.getMinute();
        // The end is exclusive. When opening equals closing and the start is not an HH:mm time,
        // the period never holds, whatever the offsets.
        return (s(occ, "start").contains(":") || oc[0] != oc[1]) && at[0] <= m && m < at[1];
    }

    /** The unit's override of the kind while it lasts. */
    private JsonObject active(JsonObject h, String kind) {
        JsonObject overrides = o(h, "ovr");
        // Drops an override whose end is at or before now from the record itself, so every later
        // reader sees the expiry.
        if (has(overrides, kind) && l(overrides.getAsJsonObject(kind), "end") <= s.now()) overrides.remove(kind);
        return has(overrides, kind) ? overrides.getAsJsonObject(kind) : null;
    }

    /** The scheduled value of the kind: °F for setpoints, the name of a mode. */
    private static Object scheduled(JsonObject period, int kind, boolean occupied) {
        String letter = s(period, KINDS[kind]);
        // Setpoints come back as a Double and modes as a String. Letter C is COOL as a mode and ON
        // as a fan setting; H is HEAT; A is AUTO; O is ON while occupied, else AUTO; any other
        // letter, such as X, is OFF.
        return kind < 2 ? d(period, KINDS[kind]) : switch (letter) {
            case "C" -> kind == 2 ? "COOL" : "ON";
            case "H" -> "HEAT";
            case "A" -> "AUTO";
            case "O" -> occupied ? "ON" : "AUTO";
            default -> "OFF";
        };
    }

    /** The value of the kind in force: the override's, else the schedule's. */
    private Object current(JsonObject site, JsonObject h, int kind, ZonedDateTime t) {
        JsonObject ov = active(h, KINDS[kind]);
        boolean occ = occupied(site, h, t);
        // An override's value replaces the schedule's value whole; callers cast to double for
        // kinds 0 and 1 and to String otherwise.
        return ov == null ? scheduled(o(h, occ ? "occ" : "unocc"), kind, occ) : kind < 2 ? d(ov, "value") : s(ov, "value");
    }

    private double zoneTemperature(JsonObject site, JsonObject h, ZonedDateTime t) {
        double heat = (double) current(site, h, 0, t), cool = (double) current(site, h, 1, t), mid = (heat + cool) / 2;
        // With the mode OFF the zone drifts 30% from mid-band toward the outdoor temperature: heat
        // 68, cool 76 and outdoor 52 give 72 - 20 * 0.3 = 66.
        if (current(site, h, 2, t).equals("OFF")) return mid + (Energy.outdoor(site, t) - mid) * 0.3;
        // Otherwise it swings over a 47-minute cycle, phased by unit number, with an amplitude of
        // 0.55 of the band. For 68..76 that is 67.6..76.4, just past both setpoints, which lets
        // realTimeData report heating and cooling.
        return mid + (cool - heat) * 0.55 * Math.sin(t.toEpochSecond() / 60.0 * 2 * Math.PI / 47 + l(h, "legacyApiUnitNo"));
    }

    private JsonObject status(Req r, JsonObject site, JsonObject h) {
        ZonedDateTime now = s.nowAt(site);
        boolean occ = occupied(site, h, now);
        // rtdZoneTemperature is a string with one decimal, in US format.
        JsonObject period = o(h, occ ? "occ" : "unocc"), st = merge(pick(h, "hvacId zoneName legacyApiUnitNo maxOverrideDurationMins maxMaxOverrideDurationMins",
            "displayName", h.get("zoneName"), "deadband", temp(r, d(h, "deadband"), true), "loadCurtailmentOverride", false, "recorded", s.now(),
            "rtdZoneTemperature", String.format(Locale.US, "%.1f", number(r, zoneTemperature(site, h, now), false))), pick(site, IDS));
        // Deltas here are plain numbers from number, not the objects temp gives.
        for (String k : DELTAS) st.addProperty(k, number(r, d(h, k), true));
        for (int i = 0; i < 4; i++) {
            // Capitalises the field for the composite names: heatSetpoint gives
            // isHeatSetpointOverrideAllowed and minHeatSetpoint.
            String field = FIELDS[i], name = field.substring(0, 1).toUpperCase() + field.substring(1);
            JsonObject ov = active(h, KINDS[i]);
            Object scheduled = scheduled(period, i, occ), current = current(site, h, i, now);
            merge(st, obj(field + "Current", i < 2 ? temp(r, (double) current, false) : current, field + "Scheduled", i < 2 ? temp(r, (double) scheduled, false) : scheduled,
                field + "OverrideCategory", ov == null ? "SYSTEM" : "MANUAL", field + "OverrideSource", ov == null ? "SCHEDULED" : "MOBILE", "is" + name + "OverrideAllowed",
                b(site, "online"), field + "OverrideSourceId", ov == null ? null : ov.get("id"), field + "OverrideExpectedEnd", ov == null ? null : ov.get("end")));
            if (i < 2) {
                // Bounds are the scheduled setpoint plus or minus the period's own delta, even
                // while an override is active: cool 76 with delta 3 gives 73..79.
                double limit = d(h, occ ? DELTAS[0] : DELTAS[1]);
                merge(st, obj("min" + name, temp(r, d(period, KINDS[i]) - limit, false), "max" + name, temp(r, d(period, KINDS[i]) + limit, false)));
            }
        }
        return st;
    }

    /** Sets overrides (a value and its duration per kind), within the unit's policy, or, given their source ids, cancels them. */
    private Object overrideHvac(Req r) {
        need(r, OVERRIDERS);
        JsonObject body = r.json(), site = s.siteOfEndpoint(r, s(body, "endpointId"));
        if (!b(site, "online")) throw fail(400, "override.not.allowed", "The site's controller is offline");
        // A super permission raises both the duration limit and the deltas to their maxMax fields.
        String max = can(r, "OVERRIDE_SUPER|OVERRIDES_SUPER_CREATE") ? "maxMax" : "max";
        boolean cancel = false;
        for (JsonObject ov : each(body, "hvacOverrides").toList()) {
            JsonObject h = find(site, "hvacs", "hvacId", s(ov, "hvacId"));
            boolean occ = occupied(site, h, s.nowAt(site));
            for (int i = 0; i < 4; i++) {
                String kind = KINDS[i], field = FIELDS[i];
                // Setpoints arrive as heatSetpointOverride or coolSetpointOverride, and modes as
                // hvacModeOverrideSetting or fanModeOverrideSetting.
                JsonElement value = ov.get(field + (i < 2 ? "Override" : "OverrideSetting"));
                // A source id cancels the override and wins over any value sent for that kind; it
                // must match the live override's id, or the request fails.
                if (has(ov, field + "OverrideSourceId")) {
                    if (active(h, kind) == null || !s(active(h, kind), "id").equals(s(ov, field + "OverrideSourceId"))) {
                        throw fail(400, "override.not.found", "No such override of " + s(h, "zoneName"));
                    }
                    o(h, "ovr").remove(kind);
                    cancel = true;
                } else if (value != null && !value.isJsonNull()) {
                    // A missing or non-positive duration falls back to the unit's
                    // maxOverrideDurationMins.
                    long minutes = l(ov, field + "OverrideDurationMins") > 0 ? l(ov, field + "OverrideDurationMins") : l(h, "maxOverrideDurationMins");
                    Object v = i < 2 ? round(fahrenheit(value.getAsJsonObject(), false), 1) : value.getAsString().toUpperCase(Locale.US);
                    // Rejects a duration over the limit, a setpoint farther from the scheduled one
                    // than the delta plus 0.05, or an unknown mode name. Example: scheduled cool
                    // 76 with delta 2 accepts 78.0 but not 78.1.
                    if (minutes > l(h, max + "OverrideDurationMins") || i < 2 && Math.abs((double) v - d(o(h, occ ? "occ" : "unocc"), kind))
                        > d(h, max + (occ ? "OverrideOccupiedDelta" : "OverrideUnoccupiedDelta")) + 0.05 || i >= 2 && !v.toString().matches(i == 2 ? "OFF|COOL|HEAT|AUTO" : "OFF|ON|AUTO")) {
                        throw fail(400, "override.out.of.policy", "The override is outside the policy of " + s(h, "zoneName"));
                    }
                    // Replaces any override of that kind; end is epoch millis now plus the
                    // duration.
                    o(h, "ovr").add(kind, obj("value", v, "end", s.now() + minutes * 60_000, "id", "OV-" + s.next()));
                }
            }
        }
        // Logs one task per request, as a cancel if any kind anywhere was cancelled.
        s.task(r, site, cancel ? "HVAC_OVERRIDE_CANCEL" : "HVAC_OVERRIDE", s(body, "notes"));
        return ok();
    }

    /** Applies the given (changed) fields of periods and override policies. */
    private Object saveSchedules(Req r) {
        need(r, SCHEDULERS);
        JsonObject site = s.site(r, r.q("siteId")), body = r.json();
        for (JsonObject p : each(body, "periods").toList()) {
            // A period without isOccupied edits the occupied one.
            JsonObject h = find(site, "hvacs", "hvacId", s(p, "hvacId")), period = o(h, !has(p, "isOccupied") || b(p, "isOccupied") ? "occ" : "unocc");
            for (String[] k : new String[][]{{"startTime", "start"}, {"endTime", "end"}, {"hvacMode", "mode"}, {"fanMode", "fan"}}) {
                String v = String.valueOf(s(p, k[0])).toLowerCase(Locale.US);
                boolean time = k[0].endsWith("Time");
                // Only fields present in the item change. v is lowercased first, so times are
                // stored lowercase and mode letters uppercase.
                if (!has(p, k[0])) continue;
                // A time must be open, close or a value minutes maps to a non-negative number.
                // Mode letters are x, c, h, a; fan letters are x, c, o, a.
                if (time ? !v.matches("open|close") && minutes(v) < 0 : !v.matches(k[1].equals("mode") ? "[xcha]" : "[xcoa]")) throw fail(400, "period.invalid", "Invalid " + v);
                period.addProperty(k[1], time ? v : v.toUpperCase(Locale.US));
            }
            // Offsets arrive as strings; a non-numeric one throws NumberFormatException.
            if (has(p, "startTimeOffsetMins")) period.addProperty("startOff", Integer.parseInt(s(p, "startTimeOffsetMins")));
            if (has(p, "endTimeOffsetMins")) period.addProperty("endOff", Integer.parseInt(s(p, "endTimeOffsetMins")));
            for (String kind : new String[]{"heat", "cool"}) {
                // A converted setpoint object wins over a raw °F value when both are sent.
                if (has(p, kind + "Setpoint")) period.addProperty(kind, round(fahrenheit(p.getAsJsonObject(kind + "Setpoint"), false), 1));
                else if (has(p, kind + "SetpointDegF")) period.add(kind, p.get(kind + "SetpointDegF"));
            }
            if (has(p, "relativeToHours")) h.add("hours", StubServer.hours(site, s(p, "relativeToHours")).get("hoursName"));
            if (has(p, "sensorOverride")) h.add("sensorOverride", p.get("sensorOverride"));
            // Checked after the edits: with cool 76 and deadband 2, heat may go up to 74.
            if (d(period, "heat") > d(period, "cool") - d(h, "deadband")) throw fail(400, "schedule.setpoints", "The heating setpoint must stay a deadband below the cooling one");
        }
        for (JsonObject policy : each(body, "overridePolicy").toList()) {
            JsonObject h = find(site, "hvacs", "hvacId", s(policy, "hvacId"));
            // Maps the API names onto the stored delta fields.
            String[][] keys = {{"overridePolicyLimit", DELTAS[2]}, {"maxOverrideOccupied", DELTAS[0]}, {"maxOverrideUnOccupied", DELTAS[1]}};
            for (String[] k : keys) if (has(policy, k[0])) h.addProperty(k[1], fahrenheit(policy.getAsJsonObject(k[0]), true));
            if (has(policy, "maxOverrideDuration")) h.add("maxOverrideDurationMins", policy.get("maxOverrideDuration"));
            // The occupied delta may not exceed the overridePolicyLimit value, and the duration
            // may not exceed the maxMax duration.
            if (d(h, DELTAS[0]) > d(h, DELTAS[2]) || l(h, "maxOverrideDurationMins") > l(h, "maxMaxOverrideDurationMins")) {
                throw fail(400, "policy.invalid", "The override policy of " + s(h, "zoneName") + " exceeds its limits");
            }
        }
        s.task(r, site, "HVAC_SCHEDULE_UPDATE", s(body, "notes"));
        return ok();
    }

    /**
     * The units' issues from one day up to (not including) another, and before today (UTC, as the app asks for the previous UTC day): some days
     * of a unit, as a formula picks them; a faulty unit has one every day, an outlier on its outlierDays (days of the month).
     */
    private List<JsonObject> issues(Req r, JsonObject site, LocalDate from, LocalDate to) {
        // A 400-day span is allowed; one more day fails.
        if (from.plusDays(400).isBefore(to)) throw fail(400, "period.too.long", "The period is longer than 400 days");
        LocalDate today = Instant.ofEpochMilli(s.now()).atZone(ZoneOffset.UTC).toLocalDate();
        // The end is capped at today, exclusive; a start after that cap makes datesUntil throw
        // IllegalArgumentException. Days are the outer loop, so results run by day, then by unit.
        return from.datesUntil(to.isBefore(today) ? to : today).flatMap(day -> each(site, "hvacs").map(h -> {
            // An issue exists only when n < 0.12; a faulty unit's noise is first scaled by 0.12.
            double n = noise(l(site, "id"), l(h, "legacyApiUnitNo"), day.toEpochDay()) * (b(h, "faulty") ? 0.12 : 1), outdoor = Energy.dailyTemperature(site, day);
            // Listed outlierDays, which are days of the month, replace the n < 0.015 rule.
            boolean outlier = has(h, "outlierDays") ? a(h, "outlierDays").asList().stream().anyMatch(x -> x.getAsInt() == day.getDayOfMonth()) : n < 0.015;
            int cooling = outdoor > 60 ? 1 : 0;
            String name = ISSUES[cooling][(int) (noise(l(site, "id"), l(h, "legacyApiUnitNo"), day.toEpochDay(), 2) * 3)];
            // Cooling issues give a positive zone-to-setpoint delta and heating ones a negative
            // delta, of size 2 + 50n: n = 0.05 gives ±4.5. A not-drawing issue reports 0 kW.
            return n >= 0.12 ? null : obj("hvacIssueId", s(site, "id") + "-" + s(h, "hvacId") + "-" + day, "premisesUUID", site.get("uuid"), "siteDisplayName", site.get("name"),
                "unitName", h.get("zoneName"), "dateDesc", day.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)), "reportName", name, "day", day.toEpochDay(),
                "zoneTemp_SP_Delta", temp(r, (cooling * 2 - 1) * (2 + n * 50), true), "setPoint", temp(r, d(o(h, "occ"), cooling == 1 ? "cool" : "heat"), false),
                "zoneKw", name.contains("not drawing") ? 0 : round(2 + n * 40, 2),
                "ductTemp", temp(r, cooling == 1 ? 58 + n * 60 : 92 - n * 60, false), "avgOutdoorTemp", temp(r, outdoor, false), "outlier", outlier ? 1 : 0);
        }).filter(Objects::nonNull)).toList();
    }

    //
    // -- Lighting loads
    //

    /** The minutes of the day that the load's schedule keeps it on: its hours' opening and closing plus the offsets. */
    private static int[] window(JsonObject site, JsonObject ld, LocalDate day) {
        int[] oc = b(ld, "always") ? new int[]{0, 1440} : openClose(site, s(ld, "hours"), day);
        // Always-on loads, and days whose opening equals closing, skip the offsets. Others add
        // them and clamp to 0..1440: open 420, close 1320 and offsets -60 and +90 give 360..1410.
        return oc[0] == oc[1] || b(ld, "always") ? oc : new int[]{(int) Math.max(0, oc[0] + l(ld, "startOff")), (int) Math.min(1440, oc[1] + l(ld, "endOff"))};
    }

    /** On by schedule; a load with a photo sensor only between sunset and sunrise. */
    private static boolean scheduledOn(JsonObject site, JsonObject ld, ZonedDateTime t) {
        int[] w = window(site, ld, t.toLocalDate());
        double m = t.getHour() * 60 + t.getMinute(), sun[] = Energy.sun(site, t.toLocalDate());
        // sun holds sunrise and sunset in hours, hence the * 60; a photo-sensor load needs both
        // its window and darkness.
        return w[0] <= m && m < w[1] && (!b(ld, "hasAssociatedPhotoSensor") || m < sun[0] * 60 || m >= sun[1] * 60);
    }

    private JsonObject activeLoad(JsonObject ld) {
        // Expired overrides are deleted from the load when read.
        if (has(ld, "ovr") && l(ld.getAsJsonObject("ovr"), "end") <= s.now()) ld.remove("ovr");
        return has(ld, "ovr") ? ld.getAsJsonObject("ovr") : null;
    }

    private double level(JsonObject site, JsonObject ld) {
        return activeLoad(ld) != null ? d(activeLoad(ld), "level") : scheduledOn(site, ld, s.nowAt(site)) ? 100 : 0;
    }

    /** Each weekday's on and off stretches of the load, from its schedule on the next such day. */
    private Object weekly(Req r) {
        JsonObject site = s.site(r, r.q("siteId"));
        // The endpointId must be the site's own, or else the request gets a 404.
        if (!r.q("endpointId").equals(s(site, "endpointId"))) throw fail(404, "endpoint.not.found", "Unknown endpoint " + r.q("endpointId"));
        JsonObject ld = find(site, "loads", "loadId", r.q.getOrDefault("loadId", ""));
        return Arrays.stream(DayOfWeek.values()).flatMap(dow -> {
            // Uses the date of this weekday, today or the next one, in the site's zone.
            int[] w = window(site, ld, s.nowAt(site).toLocalDate().with(TemporalAdjusters.nextOrSame(dow)));
            // An empty or inverted window is one OFF stretch; otherwise the day is OFF, ON, OFF,
            // with empty parts dropped. 360..1410 gives 00:00-06:00 OFF, 06:00-23:30 ON and
            // 23:30-24:00 OFF, while an always-on load gives one ON stretch to 24:00.
            int[][] parts = w[1] <= w[0] ? new int[][]{{0, 1440, 0}} : new int[][]{{0, w[0], 0}, {w[0], w[1], 1}, {w[1], 1440, 0}};
            return Arrays.stream(parts).filter(p -> p[1] > p[0]).map(p -> obj("weekday", dow, "start", String.format("%02d:%02d", p[0] / 60, p[0] % 60),
                "end", String.format("%02d:%02d", p[1] / 60, p[1] % 60), "lightStatus", p[2] == 1 ? "ON" : "OFF", "photoSensor", p[2] == 1 && b(ld, "hasAssociatedPhotoSensor"),
                "motionSensor", p[2] == 1 && b(ld, "hasAssociatedMotionSensor"), "editable", !b(ld, "always")));
        });
    }

    /** Sets a load's level for a while (level 0..1 or a percentage) or, without a level, cancels the override of the source id. */
    private Object overrideLoad(Req r) {
        need(r, OVERRIDERS);
        JsonObject body = r.json(), site = s.siteOfEndpoint(r, s(body, "endpointId"));
        if (!b(site, "online")) throw fail(400, "override.not.allowed", "The site's controller is offline");
        boolean cancel = false;
        for (JsonObject ov : each(body, "loadOverrides").toList()) {
            JsonObject ld = find(site, "loads", "loadId", s(ov, "loadId")), current = activeLoad(ld);
            // Duration falls back to maxOverrideDurationMins when missing or not positive, and is
            // checked against the maxMax limit whatever the caller's permission.
            long minutes = l(ov, "overrideDurationMins") > 0 ? l(ov, "overrideDurationMins") : l(ld, "maxOverrideDurationMins");
            // Levels up to 1 are fractions: 0.5 gives 50 and 1 gives 100. Above 1 a level is
            // already a percentage, so 2 means 2%. Negative levels are stored as 0.
            double level = d(ov, "overrideLevel") <= 1 ? d(ov, "overrideLevel") * 100 : d(ov, "overrideLevel");
            // Without a level the item is a cancel and must name the live override's id.
            if (!has(ov, "overrideLevel") && (current == null || !s(current, "id").equals(s(ov, "overrideSourceId")))) {
                throw fail(400, "override.not.found", "No such override of " + s(ld, "zoneName"));
            }
            if (minutes > l(ld, "maxMaxOverrideDurationMins") || level > 100) throw fail(400, "override.out.of.policy", "Invalid override of " + s(ld, "zoneName"));
            // Logged as a cancel if any item cancelled.
            cancel |= !has(ov, "overrideLevel");
            if (has(ov, "overrideLevel")) ld.add("ovr", obj("level", Math.max(0, level), "end", s.now() + minutes * 60_000, "id", "LO-" + s.next()));
            else ld.remove("ovr");
        }
        s.task(r, site, cancel ? "LOAD_OVERRIDE_CANCEL" : "LOAD_OVERRIDE", s(body, "notes"));
        return ok();
    }

    //
    // -- Real-time data
    //

    /** A table: its header row of column names (from the seed's "rtd" part), then a row per device. */
    private static JsonObject table(JsonObject names, String key, String deviceType, Stream<List<String>> devices, int... graphable) {
        JsonArray columns = a(names, key + "Cols");
        // The header row comes first, so fewer than two rows means no devices; the table is then
        // null and realTimeData drops it.
        List<List<String>> rows = Stream.concat(Stream.of(columns.asList().stream().map(JsonElement::getAsString).toList()), devices).toList();
        return rows.size() < 2 ? null : obj("name", o(names, "tables").get(key), "attributes", obj("Device Type", deviceType, "lastColumnToFreezeLeft", 1),
            "columns", IntStream.range(0, columns.size()).mapToObj(i -> obj("display", true, "graphable", IntStream.of(graphable).anyMatch(g -> g == i))),
            "rows", rows.stream().map(row -> obj("cells", row)));
    }

    /** The site's tables now; an offline controller gives only an error message. */
    private Object realTimeData(Req r) {
        JsonObject site = s.site(r, r.p(0)), ep = o(site, "endpoint"), names = o(s.db, "rtd");
        // Serves only view=realTime; any other view, or none, gives 400.
        if (!"realTime".equals(r.q.get("view"))) throw fail(400, "view.invalid", "Only view=realTime is served");
        ZonedDateTime now = s.nowAt(site);
        // An offline site gets no tables, only the endpoint's errorMessage. A refrigerator door
        // reads open once doorMinutes reaches 3.
        Stream<JsonObject> tables = !b(site, "online") ? Stream.empty() : Stream.of(table(names, "hvac", "HVAC", each(site, "hvacs").map(h -> {
            double zone = zoneTemperature(site, h, now), heat = (double) current(site, h, 0, now), cool = (double) current(site, h, 1, now);
            String mode = (String) current(site, h, 2, now), fan = (String) current(site, h, 3, now);
            // State is cooling when the zone is at or above cool - 0.3 with mode COOL or AUTO,
            // heating when at or below heat + 0.3 with HEAT or AUTO, and idle otherwise: cool 76,
            // zone 75.8 and AUTO give cooling.
            String state = zone >= cool - 0.3 && mode.matches("COOL|AUTO") ? "cooling" : zone <= heat + 0.3 && mode.matches("HEAT|AUTO") ? "heating" : "idle";
            // The fan shows on when set to ON, or to AUTO while heating or cooling. Columns 2, 3
            // and 4 (zone, heat, cool) are graphable.
            return List.of(s(h, "hvacId"), s(h, "zoneName"), fmt(number(r, zone, false)), fmt(number(r, heat, false)), fmt(number(r, cool, false)), s(names, state),
                s(names, fan.equals("ON") || fan.equals("AUTO") && !state.equals("idle") ? "on" : "off"));
        }), 2, 3, 4), table(names, "load", "LOAD", each(site, "loads").map(ld -> List.of(s(ld, "loadId"), s(ld, "zoneName"), String.valueOf(level(site, ld) > 0),
            s(names, level(site, ld) > 0 ? "on" : "off"), String.format("%.0f", level(site, ld)))), 4), table(names, "refrigeration", "REFRIGERATION",
            each(site, "refrigerators").map(f -> List.of(s(f, "refrigerationDeviceId"), s(f, "refrigerationDeviceName"),
                fmt(number(r, Energy.refrigeratorTemperature(site, s(f, "refrigerationDeviceId"), now), false)),
                s(names, Energy.doorMinutes(site, s(f, "refrigerationDeviceId"), now) >= 3 ? "open" : "closed"))), 2),
            table(names, "other", "OTHER", each(site, "refrigerators").filter(f -> has(f, "battery"))
                .map(f -> List.of(s(f, "genericDeviceId"), s(f, "genericDeviceName"), fmt(d(f, "battery")))), 2)).filter(Objects::nonNull);
        // Each site has one endpoint; errorMessage is null while the site is online.
        return obj("result", obj("name", site.get("name"), "attributes", obj("Premises Name", site.get("name"), "Premises Id", s(site, "id")), "endpoints", List.of(obj(
            "name", ep.get("serial"), "errorMessage", b(site, "online") ? null : "The controller " + s(ep, "serial") + " is not responding", "tables", tables,
            "attributes", obj("Serial Number", ep.get("serial"), "Reference Id", ep.get("reference"), "Endpoint Id", s(ep, "id"))))));
    }

    /**
     * Formats with one decimal in US format, whatever the default locale.
     */
    private static String fmt(double v) { return String.format(Locale.US, "%.1f", v); }
}
