package app.landadex.manager.di

import androidx.room.Room
import app.landadex.manager.data.room.AppDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val databaseModule = module {
    // Room finds the present AppDatabase_Impl beside AppDatabase.
    single { Room.databaseBuilder(androidContext(), AppDatabase::class.java, "manager").build() }
}
