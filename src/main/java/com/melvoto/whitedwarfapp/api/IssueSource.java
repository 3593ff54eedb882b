package com.melvoto.whitedwarfapp.api;

/**
 * Used by {@link IssueManager#fetchIssues(IssueSource, retrofit.Callback)} to fetch a cached set
 * of issues or download them.
 */
public enum IssueSource {
    /** Load the issues from the REST API */
    DOWNLOAD_ONLY,

    /** Fetch cached issues and execute the callback immediately */
    CACHED_ONLY
}
