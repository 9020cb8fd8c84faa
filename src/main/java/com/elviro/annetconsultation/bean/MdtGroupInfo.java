package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class MdtGroupInfo implements Serializable {
}
