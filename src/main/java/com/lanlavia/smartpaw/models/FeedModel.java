/*
 * Groups a pet's feeding settings, its food content and the verdict on each nutrient; setAnalysis
 * lets a later analysis answer replace the verdicts.
 */
package com.lanlavia.smartpaw.models;

/**
 * A pet's feeding: its settings, the food's origin and content (percent of fat, protein and
 * carbohydrate) and the analysis of each against the pet's needs.
 */
public class FeedModel {
    public FeedSettingsModel settings;
    public String location;
    public double fat;
    public double protein;
    public double carbohydrate;
    public Analysis analysis;

    public void setAnalysis(Analysis analysis) {
        this.analysis = analysis;
    }

    /**
     * The verdict on each nutrient.
     */
    public static class Analysis {
        public Nutrient fat;
        public Nutrient protein;
        public Nutrient carbohydrate;
    }

    /**
     * state indexes the screen's verdict texts (low, fit, high ...); desc explains it.
     */
    public static class Nutrient {
        /**
         * Because state is used as an index, it must stay within the range of the screen's list of
         * texts.
         */
        public int state;
        public String desc;
    }
}
