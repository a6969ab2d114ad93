package com.jalrolix.mocha.module.selfcare.network.restpaser;

public class RestSCRecommentPackage {
}
