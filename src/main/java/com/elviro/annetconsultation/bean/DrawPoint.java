package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class DrawPoint implements Serializable {
}
