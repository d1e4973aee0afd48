package com.example.protocomm;

public final class R {
}
