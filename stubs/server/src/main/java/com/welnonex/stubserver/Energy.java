// Stand-in server for the energy-management portal and the identity (sign-in) service, used by runs and tests.
package com.welnonex.stubserver;

import static com.welnonex.stubserver.StubServer.*;

import com.google.gson.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.*;
import java.util.stream.*;

/**
 * Energy graphs, channels and weather. Every value is a formula of the site's seed (climate, load per category,
 * hours, control date and saving) at the instant: demand in kW per category (MAIN is their sum), outdoor
 * temperature, refrigerator temperature and door openings.
 */
final class Energy {
    interface Fn { double at(ZonedDateTime t); }

    private static final long STEP = 900_000;
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
    private final StubServer s;

    Energy(StubServer s) {
        this.s = s;
        String v1 = "/publicApi/portal/v1/users/{u}/";
        s.get(v1 + "localizeddemandCategories", r -> {
            JsonObject site = s.site(r, r.q("siteId"));
            return each(s.db, "categories").filter(c -> s(c, "category").equals("MAIN") || has(o(site, "load"), s(c, "category")))
                .map(c -> pick(c, "category unitOfMeasure", "name", c.get(s(r.user, "locale"))));
        });
        s.get(v1 + "sites/{s}/aggregateConsumption/{c}/{uom}/{g}/{y}/{m}", r -> {
            ZonedDateTime from = LocalDate.of(Integer.parseInt(r.p(5)), Integer.parseInt(r.p(6)), 1).atStartOfDay(zone(s.site(r, r.p(1))));
            return consumption(r, from, from.plusMonths(1));
        });
        s.get(v1 + "sites/{s}/aggregateConsumption/{c}/{uom}/{g}", r -> consumption(r, day(r, "startDate"), day(r, "endDate")));
        s.get(v1 + "sites/{s}/mainLoadDailyPeak/15min/{y}/{m}", r -> { // each day's 15 minutes of highest main demand
            JsonObject site = s.site(r, r.p(1));
            ZonedDateTime month = LocalDate.of(Integer.parseInt(r.p(2)), Integer.parseInt(r.p(3)), 1).atStartOfDay(zone(site));
            return Stream.iterate(month, d -> d.isBefore(month.plusMonths(1)), d -> d.plusDays(1)).flatMap(d -> series(site, d, d.plusDays(1), "15min", 0,
                t -> kw(site, "MAIN", t)).asList().stream().max(Comparator.comparingDouble(p -> p.getAsJsonObject().get("val").getAsDouble())).stream());
        });
        s.get(v1 + "sites/{s}/aggregateDemand/{c}/{uom}/15min/{y}/{m}/{d}", r -> {
            JsonObject site = s.site(r, r.p(1));
            String category = category(site, r.p(2));
            energy(r.p(3));
            ZonedDateTime day = LocalDate.of(Integer.parseInt(r.p(4)), Integer.parseInt(r.p(5)), Integer.parseInt(r.p(6))).atStartOfDay(zone(site));
            return series(site, day, day.plusDays(1), "15min", 0, t -> kw(site, category, t));
        });
        s.open("GET", "/publicApi/services/cms/{locale}/{resource}", r -> {
            JsonObject cms = o(s.db, "cms");
            if (!has(cms, r.p(0)) || !has(cms.getAsJsonObject(r.p(0)), r.p(1))) throw fail(404, "resource.not.found", "No " + r.p(1) + " for " + r.p(0));
            return obj("result", cms.getAsJsonObject(r.p(0)).get(r.p(1)));
        });
        s.get(v1 + "channels", r -> each(s.site(r, r.q("siteId")), "channels").map(c -> pick(c, "id name category measureType unitOfMeasure calcType",
            "totalType", c.get("calcType"), "granularity", "15min", "displayedInGraphs", !has(c, "displayedInGraphs") || b(c, "displayedInGraphs"))));
        s.get(v1 + "channels/{id}/graphData/{g}/{y}/{m}", r -> channelData(r, true));
        s.get(v1 + "channels/{id}/graphData/{g}/{y}", r -> channelData(r, false));
        s.get(v1 + "sites/{s}/daytimes/{week}", r -> { // the week of the year as Calendar.WEEK_OF_YEAR counts it in the US, Sunday first
            JsonObject site = s.site(r, r.p(1));
            LocalDate first = s.nowAt(site).toLocalDate().with(WeekFields.SUNDAY_START.weekOfWeekBasedYear(), Long.parseLong(r.p(2)))
                .with(WeekFields.SUNDAY_START.dayOfWeek(), 1);
            return IntStream.range(0, 7).mapToObj(i -> {
                double[] sun = sun(site, first.plusDays(i));
                ZonedDateTime[] t = Arrays.stream(sun).mapToObj(h -> first.plusDays(i).atTime(LocalTime.ofSecondOfDay((long) (h * 3600))).atZone(zone(site)))
                    .toArray(ZonedDateTime[]::new);
                return obj("sunriseSunsetStartInstant", t[0].toInstant().toEpochMilli(), "sunriseSunsetStartLocal", t[0].format(LOCAL).substring(0, 16),
                    "sunriseSunsetStartInDst", dst(t[0]), "sunriseSunsetEndInstant", t[1].toInstant().toEpochMilli(),
                    "sunriseSunsetEndLocal", t[1].format(LOCAL).substring(0, 16), "sunriseSunsetEndInDst", dst(t[1]));
            });
        });
    }

    private ZonedDateTime day(Req r, String key) { return LocalDate.parse(r.q(key).substring(0, Math.min(10, r.q(key).length()))).atStartOfDay(zone(s.site(r, r.p(1)))); }

    private static String category(JsonObject site, String category) {
        if (category.equals("MAIN") || has(o(site, "load"), category)) return category;
        throw fail(404, "category.not.found", "The site has no category " + category);
    }

    /** True for energy (kWh), false for demand (kW). */
    private static boolean energy(String unit) {
        if (!unit.matches("(?i)kWh?")) throw fail(400, "unit.invalid", "Unknown unit of measure " + unit);
        return unit.equalsIgnoreCase("kWh");
    }

    private static String step(String granularity) {
        String g = granularity.replaceFirst("^_", "").toLowerCase(Locale.US);
        if (!g.matches("15min|hour|day|month")) throw fail(400, "granularity.invalid", "Unknown granularity " + granularity);
        return g;
    }

    private Object consumption(Req r, ZonedDateTime from, ZonedDateTime to) {
        JsonObject site = s.site(r, r.p(1));
        String category = category(site, r.p(2));
        return series(site, from, to, step(r.p(4)), energy(r.p(3)) ? 0.25 : 0, t -> kw(site, category, t));
    }

    private Object channelData(Req r, boolean month) {
        long id = Long.parseLong(r.p(1));
        JsonObject site = each(s.db, "sites").filter(x -> a(r.user, "sites").contains(x.get("id")) && each(x, "channels").anyMatch(c -> l(c, "id") == id))
            .findFirst().orElseThrow(() -> fail(404, "channel.not.found", "Unknown channel " + id));
        JsonObject channel = each(site, "channels").filter(c -> l(c, "id") == id).findFirst().orElseThrow();
        ZonedDateTime from = LocalDate.of(Integer.parseInt(r.p(3)), month ? Integer.parseInt(r.p(4)) : 1, 1).atStartOfDay(zone(site));
        double weight = !"SUM".equals(s(channel, "calcType")) ? 0 : "kWh".equals(s(channel, "unitOfMeasure")) ? 0.25 : 1;
        JsonArray points = series(site, from, month ? from.plusMonths(1) : from.plusYears(1), step(r.p(2)), weight, source(site, s(channel, "src")));
        points.forEach(p -> merge(p.getAsJsonObject(), obj("channelId", id, "channelUuid", s(site, "uuid") + "-" + id)));
        return points;
    }

    //
    // -- Formulas
    //

    private static boolean dst(ZonedDateTime t) { return t.getZone().getRules().isDaylightSavings(t.toInstant()); }

    /** Sunrise and sunset of the day, in hours of local time. */
    static double[] sun(JsonObject site, LocalDate day) {
        double lat = Math.toRadians(d(site, "latitude")), decl = Math.toRadians(23.44 * Math.sin(2 * Math.PI * (284 + day.getDayOfYear()) / 365.0));
        double half = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, -Math.tan(lat) * Math.tan(decl))))) / 15;
        double noon = 12 + zone(site).getRules().getOffset(day.atTime(12, 0)).getTotalSeconds() / 3600.0 - d(site, "longitude") / 15;
        return new double[]{Math.max(0, noon - half), Math.min(23.99, noon + half)};
    }

    /** Mean outdoor temperature (°F) of the day: a yearly wave around the site's mean, with some change from day to day. */
    static double dailyTemperature(JsonObject site, LocalDate day) {
        JsonArray climate = a(site, "climate");
        return climate.get(0).getAsDouble() - climate.get(1).getAsDouble() * Math.cos(2 * Math.PI * (day.getDayOfYear() - 20) / 365.25)
            + 6 * (noise(l(site, "id"), day.toEpochDay()) - 0.5);
    }

    static double outdoor(JsonObject site, ZonedDateTime t) {
        return dailyTemperature(site, t.toLocalDate()) + 8 * Math.sin(2 * Math.PI * (t.getHour() + t.getMinute() / 60.0 - 9) / 24);
    }

    /** Heating and cooling degree days (base 65 °F) from one day to another, both included. */
    static double[] degreeDays(JsonObject site, LocalDate from, LocalDate to) {
        double[] dd = new double[2];
        from.datesUntil(to.plusDays(1)).mapToDouble(day -> dailyTemperature(site, day)).forEach(t -> {
            dd[0] += Math.max(0, 65 - t);
            dd[1] += Math.max(0, t - 65);
        });
        return dd;
    }

    /** Demand (kW) of a category at the instant; MAIN is the sum of the site's categories. */
    static double kw(JsonObject site, String category, ZonedDateTime t) {
        JsonObject load = o(site, "load");
        double temp = outdoor(site, t), occupied = StubServer.open(site, null, t) ? 1 : 0;
        double control = t.toLocalDate().isBefore(LocalDate.parse(s(site, "controlDate"))) ? 1 : 1 - d(site, "savingPct") / 100;
        return (category.equals("MAIN") ? load.keySet().stream() : Stream.of(category)).mapToDouble(c -> {
            double n = noise(l(site, "id"), c.hashCode(), t.toEpochSecond() / 900);
            return d(load, c) * switch (c) {
                case "HVAC" -> (0.15 + 0.3 * occupied + 0.55 * Math.min(1.5, Math.abs(temp - 62) / 25)) * control * (0.95 + 0.1 * n);
                case "LIGHTING" -> (0.12 + 0.88 * occupied) * control;
                case "REFRIGERATION" -> 0.8 + 0.1 * Math.max(0, temp - 55) / 30 + 0.1 * n;
                default -> (0.4 + 0.5 * occupied) * (0.9 + 0.2 * n);
            };
        }).sum();
    }

    /** Main energy (kWh) from one day to another, both included, from hourly demand. */
    static double energy(JsonObject site, LocalDate from, LocalDate to) {
        ZonedDateTime start = from.atStartOfDay(zone(site)), end = to.plusDays(1).atStartOfDay(zone(site));
        return Stream.iterate(start, t -> t.isBefore(end), t -> t.plusHours(1)).mapToDouble(t -> kw(site, "MAIN", t)).sum();
    }

    /** Minutes the refrigerator's door stood open in the 15 minutes from the instant (only while the site is open). */
    static double doorMinutes(JsonObject site, String id, ZonedDateTime t) {
        double n = noise(l(site, "id"), id.hashCode(), t.toEpochSecond() / 900);
        return StubServer.open(site, null, t) && n < 0.35 ? Math.floor(n * 12) : 0;
    }

    static double refrigeratorTemperature(JsonObject site, String id, ZonedDateTime t) {
        double setpoint = each(site, "refrigerators").filter(f -> s(f, "refrigerationDeviceId").equals(id)).findFirst().map(f -> d(f, "setpoint")).orElseThrow();
        return setpoint + 1.2 * Math.sin(t.toEpochSecond() / 900.0 * Math.PI / 3) + 0.8 * doorMinutes(site, id, t);
    }

    /** The formula of a channel's source: a category, OAT, FRIDGE:<id>, DOOR:<id> or COMP:<id> (a refrigerator's compressor). */
    static Fn source(JsonObject site, String source) {
        String[] k = source.split(":");
        return switch (k[0]) {
            case "OAT" -> t -> outdoor(site, t);
            case "FRIDGE" -> t -> refrigeratorTemperature(site, k[1], t);
            case "DOOR" -> t -> doorMinutes(site, k[1], t);
            case "COMP" -> t -> kw(site, "REFRIGERATION", t) * (0.3 + 0.2 * noise(l(site, "id"), k[1].hashCode(), t.toEpochSecond() / 900));
            default -> t -> kw(site, source, t);
        };
    }

    /**
     * The intervals of the step from one local time to another, each made of the 15-minute samples of the formula up
     * to now (a few, picked by a formula, are missing as from a meter): their mean or, when weight > 0, their sum times
     * the weight. Intervals that have not begun are left out.
     */
    JsonArray series(JsonObject site, ZonedDateTime from, ZonedDateTime to, String step, double weight, Fn f) {
        if (Duration.between(from, to).toDays() > 800) throw fail(400, "period.too.long", "The period is longer than 800 days");
        JsonArray points = new JsonArray();
        for (ZonedDateTime a = from, b; a.isBefore(to) && a.toInstant().toEpochMilli() <= s.now(); a = b) {
            b = step.equals("15min") ? a.plusMinutes(15) : step.equals("hour") ? a.plusHours(1) : step.equals("day") ? a.plusDays(1) : a.plusMonths(1);
            long start = a.toInstant().toEpochMilli(), end = b.toInstant().toEpochMilli();
            DoubleSummaryStatistics v = LongStream.iterate(start, t -> t < end && t + STEP <= s.now(), t -> t + STEP).filter(t -> noise(l(site, "id"), 7, t / STEP) >= 0.003)
                .mapToDouble(t -> f.at(Instant.ofEpochMilli(t).atZone(from.getZone()))).summaryStatistics();
            boolean none = v.getCount() == 0;
            points.add(obj("start", start, "end", end, "startLocal", a.format(LOCAL), "endLocal", b.format(LOCAL), "startInDst", dst(a), "endInDst", dst(b),
                "isStartInDst", dst(a), "isEndInDst", dst(b), "val", round(weight > 0 ? v.getSum() * weight : v.getAverage(), 3), "min", round(none ? 0 : v.getMin(), 3),
                "max", round(none ? 0 : v.getMax(), 3), "measuredMs", v.getCount() * STEP, "expectedMs", end - start));
        }
        return points;
    }
}
