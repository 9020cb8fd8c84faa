package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class ThreeSingleFormItem implements Serializable {
}
