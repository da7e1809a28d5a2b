package com.telnozo.managers
