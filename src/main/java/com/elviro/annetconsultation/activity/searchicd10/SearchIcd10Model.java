package com.elviro.annetconsultation.activity.searchicd10;

/**
 * ICD-10 search model. Callers use only the class itself, as the tag of their log lines.
 */
public class SearchIcd10Model {
}
