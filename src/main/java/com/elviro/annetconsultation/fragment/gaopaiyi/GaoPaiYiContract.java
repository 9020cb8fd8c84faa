/*
 * Empty interface implemented by the image presenter; it declares no methods.
 */
package com.elviro.annetconsultation.fragment.gaopaiyi;

interface GaoPaiYiContract {
}
