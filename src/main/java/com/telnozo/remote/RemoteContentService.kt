package com.telnozo.remote

val remoteContentHost = "https://content.remote.example"
val apiToken = "YOUR_API_TOKEN"
