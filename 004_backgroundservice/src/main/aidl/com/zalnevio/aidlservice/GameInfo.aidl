package com.zalnevio.aidlservice;

parcelable GameInfo;
