package com.merichutti.merichutti

/** The heart rates read in a time range and their average. */
class HeartRateSummary(val bpmList: List<Long>, val averageBpm: Double)
