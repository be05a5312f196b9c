package com.zalnevio.aidlservice;

import com.zalnevio.aidlservice.GameInfo;

interface IBgService {
    String getFrontPackageName();
    boolean hasStorePermission();
    GameInfo getGameInfo();
    boolean getDevModel();
}
