package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

public class CodeName implements Serializable {
}
