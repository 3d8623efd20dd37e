// Stand-in for the newsroom server (and the reverse geocoder) the app talks to; runs on loopback for tests and the start command.
// This file: the Indian National AQI (CPCB) sub-index calculation and the six-band legend.
package com.mellabex.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AqiCalculator {

    /** One AQI band: index range, rating, colour, short code, health impact and advisory. */
    record Band(int low, int high, String rating, String color, String code, String impact, String advisory) {
        String range() {
            return low + "-" + high;
        }
    }

    static final List<Band> BANDS = List.of(
            new Band(0, 50, "Good", "#009865", "G", "Minimal impact.",
                    "Air quality is good; enjoy your usual outdoor activities."),
            new Band(51, 100, "Satisfactory", "#98CA32", "S", "Minor breathing discomfort to sensitive people.",
                    "Unusually sensitive people should limit prolonged outdoor exertion."),
            new Band(101, 200, "Moderate", "#FFD700", "M",
                    "Breathing discomfort to people with lung or heart disease, children and older adults.",
                    "People with lung or heart disease, children and older adults should limit prolonged outdoor exertion."),
            new Band(201, 300, "Poor", "#FF9A00", "P", "Breathing discomfort to most people on prolonged exposure.",
                    "Everyone should reduce prolonged or heavy outdoor exertion."),
            new Band(301, 400, "Very Poor", "#FF0000", "VP", "Respiratory illness on prolonged exposure.",
                    "Avoid prolonged outdoor activity; sensitive groups should stay indoors."),
            new Band(401, 500, "Severe", "#A52A2A", "SE", "Affects healthy people and seriously impacts those with existing diseases.",
                    "Stay indoors and avoid all outdoor exertion."));

    /**
     * Concentration ranges {low, high} per band (µg/m3; CO in mg/m3). The open-ended Severe band is
     * interpolated from its lower bound over the width of the Very Poor band, then capped at 500.
     */
    private static final Map<String, double[][]> BREAKPOINTS = new LinkedHashMap<>();

    static {
        BREAKPOINTS.put("PM2.5", new double[][]{{0, 30}, {31, 60}, {61, 90}, {91, 120}, {121, 250}, {250, 380}});
        BREAKPOINTS.put("PM10", new double[][]{{0, 50}, {51, 100}, {101, 250}, {251, 350}, {351, 430}, {430, 510}});
        BREAKPOINTS.put("NO2", new double[][]{{0, 40}, {41, 80}, {81, 180}, {181, 280}, {281, 400}, {400, 520}});
        BREAKPOINTS.put("O3", new double[][]{{0, 50}, {51, 100}, {101, 168}, {169, 208}, {209, 748}, {748, 1288}});
        BREAKPOINTS.put("CO", new double[][]{{0, 1.0}, {1.1, 2.0}, {2.1, 10}, {10.1, 17}, {17.1, 34}, {34, 51}});
        BREAKPOINTS.put("SO2", new double[][]{{0, 40}, {41, 80}, {81, 380}, {381, 800}, {801, 1600}, {1600, 2400}});
    }

    private AqiCalculator() {
    }

    /**
     * Ip = (IHi - ILo) / (BPHi - BPLo) * (Cp - BPLo) + ILo in the first band whose upper bound is at
     * least Cp, kept inside that band's index range (a value in a gap such as PM2.5 30.5 gives the
     * next band's lower index), capped at 500 and rounded.
     */
    static int subIndex(String pollutant, double concentration) {
        double[][] ranges = BREAKPOINTS.get(pollutant);
        if (ranges == null) {
            throw new IllegalArgumentException("Unknown pollutant " + pollutant);
        }
        double c = Math.max(concentration, 0);
        for (int i = 0; i < ranges.length; i++) {
            if (c <= ranges[i][1] || i == ranges.length - 1) {
                Band band = BANDS.get(i);
                double value = band.low() + (band.high() - band.low()) * (c - ranges[i][0]) / (ranges[i][1] - ranges[i][0]);
                return (int) Math.round(Math.min(Math.max(value, band.low()), band.high()));
            }
        }
        throw new IllegalStateException();
    }

    static Band band(int aqi) {
        for (Band band : BANDS) {
            if (aqi <= band.high()) {
                return band;
            }
        }
        return BANDS.get(BANDS.size() - 1);
    }

    /** The Datum object of the AQI answer for one station's readings. */
    static Map<String, Object> datum(String cityName, String date, Map<String, Double> readings) {
        List<Map<String, Object>> details = new ArrayList<>();
        int worst = 0;
        for (Map.Entry<String, Double> reading : readings.entrySet()) {
            int aqi = subIndex(reading.getKey(), reading.getValue());
            Band band = band(aqi);
            // The CPCB method needs three or more pollutants, including PM2.5 or PM10. Here the
            // advisory follows the highest sub-index of however many readings arrive, even a
            // single one.
            worst = Math.max(worst, aqi);
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("AQI", String.valueOf(aqi));
            detail.put("ColorCode", band.color());
            detail.put("MaxAQI", String.valueOf(band.high()));
            detail.put("Pollutant", reading.getKey());
            detail.put("Status", band.rating());
            details.add(detail);
        }
        Map<String, Object> datum = new LinkedHashMap<>();
        datum.put("Advisory", band(worst).advisory());
        datum.put("CityName", cityName);
        datum.put("Date", date);
        datum.put("DefaultHeaderName", "Health Impacts");
        datum.put("DefaultPollutionList", legend());
        datum.put("PollutionDetailList", details);
        return datum;
    }

    static List<Map<String, Object>> legend() {
        List<Map<String, Object>> legend = new ArrayList<>();
        for (Band band : BANDS) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("ColorCode", band.color());
            entry.put("Impact", band.impact());
            entry.put("ImpactShortCode", band.code());
            entry.put("Range", band.range());
            entry.put("Rating", band.rating());
            legend.add(entry);
        }
        return legend;
    }
}
