package com.jalrolix.mocha.module.spoint.network.model;

public class FilterSpoint {
}
