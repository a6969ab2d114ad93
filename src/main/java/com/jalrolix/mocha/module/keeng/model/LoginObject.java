package com.jalrolix.mocha.module.keeng.model;

import java.io.Serializable;

public class LoginObject implements Serializable {
}
