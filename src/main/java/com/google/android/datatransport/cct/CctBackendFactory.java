package com.google.android.datatransport.cct;

/** The backend factory the manifest lists for "cct"; ChannelHandler.backendFactory instantiates it. */
public class CctBackendFactory {
}
