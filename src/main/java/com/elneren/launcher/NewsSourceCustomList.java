package com.elneren.launcher;

/**
 * Element type of NewsFragment's news source list, which nothing fills.
 */
public class NewsSourceCustomList {
}
