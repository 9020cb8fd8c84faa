package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class CriticalValueBean implements Serializable {
}
