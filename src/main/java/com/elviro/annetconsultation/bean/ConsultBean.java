package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class ConsultBean implements Serializable {
}
