// Stand-in for recyclerview-animators' SlideInOutRightItemAnimator: the standard RecyclerView item
// animator.
package it.gmariotti.recyclerview.itemanimator

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

class SlideInOutRightItemAnimator(recyclerView: RecyclerView) : DefaultItemAnimator()
