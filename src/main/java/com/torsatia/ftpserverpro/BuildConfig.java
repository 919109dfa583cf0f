package com.torsatia.ftpserverpro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
