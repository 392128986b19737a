package com.common.lib.analyse;

/**
 * The statistics backend handed to StatsManager.init: it names this install in the requests.
 */
public interface IStatics {

    String getId();
}
