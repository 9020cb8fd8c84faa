package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class OrgContactBean implements Serializable {
}
