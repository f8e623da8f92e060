package com.brarofen.mariosdk.plugin.api.model;

/**
 * The options of a ranking list request, passed through as they are.
 */
public class RankingListParams {
}
