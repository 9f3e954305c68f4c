// Stand-in for UltimateAdvancementAPI (not served here): visible once the parent is granted.
package com.fren_gor.ultimateAdvancementAPI.visibilities;

public interface ParentGrantedVisibility {}
