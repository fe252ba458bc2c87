/*
 * Distribution channels; AppConfig switches on one of them to pick resource sets.
 */
package com.talrirex.hbls;

public enum Channel {
    xzh_hbls,
    xzh_ddqhb,
    xzc_wdqhb,
    wf_kkqhb,
    cmm_zzqhb,
    xzh_hblr, ;
}
