// Stand-in for the entry point of the gitlive Firebase SDK (dev.gitlive:firebase-*), which no
// registry here serves in the API this project is written against.
package dev.gitlive.firebase

object Firebase
